package com.evtania.app.activation;

import com.evtania.app.support.appcompat.Product;

/**
 * SDK激活信息描述
 *
 */
public final class LicenseInfo {
    private String serialNumber;    // 序列号
    private String productType;     // 产品种类

    private int apiLevel;

    /**
     * 激活状态，包括：
     * ok - 激活成功
     * created - 首次激活成功
     * locked - 序列号已锁定
     * invalid source - 无效的来源
     * expired - 序列号已经过期
     * not found - 序列号不存在
     * low value - 授权数余量不足
     * error - 未知错误
     */
    private String status;

    private LicenseInfo(String serialNumber, String productType, int apiLevel, String status) {
        this.serialNumber = serialNumber;
        this.productType = productType;
        this.apiLevel = apiLevel;
        this.status = status;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    /**
     * @return 返回产品枚举
     */
    public Product getProduct() {
        return Product.safeGet(productType);
    }

    /**
     * @return 产品类型字符串
     */
    public String getProductType() {
        return productType;
    }

    /**
     * 返回序列号
     *
     * @return 序列号字符串
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 返回序列号激活状态
     *
     * @return 激活状态字符串
     */
    public String getStatus() {
        return status;
    }

    public void print() {
    }
}
