/*
 * Carries license details and prints them to RhLogger for diagnosis. getProduct maps the raw
 * product type through Product.safeGet, so an unknown or null type yields OFFICE_STARTUP rather
 * than null.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.RhLogger;

public final class LicenseInfo {

  private String serialNumber;
  private String productType;
  private int apiLevel;
  private String status;

  /**
   * No Java code here calls this constructor, which the suppression annotation acknowledges.
   */
  @SuppressWarnings("unused")
  private LicenseInfo(String sn, String productType, int apiLevel, String status) {
    this.serialNumber = sn;
    this.productType = productType;
    this.apiLevel = apiLevel;
    this.status = status;
  }

  public int getApiLevel() {
    return apiLevel;
  }

  public Product getProduct() {
    return Product.safeGet(productType);
  }

  public String getProductType() {
    return productType;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public String getStatus() {
    return status;
  }

  public void print() {
    RhLogger.d("接口版本: " + getApiLevel());
    RhLogger.d("序列代码: " + getSerialNumber());
    RhLogger.d("产品代码: " + getProductType());
    RhLogger.d("授权状态: " + getStatus());
    // Takes this value from the native method below rather than from any field.
    RhLogger.d("内置授权: " + isLicenseDataAttached());
  }

  public static native boolean isLicenseDataAttached();
}
