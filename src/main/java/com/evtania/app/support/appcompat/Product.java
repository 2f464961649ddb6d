/*
 * Defines two product tiers, each carrying a mutable list of codes that getCodes exposes directly.
 */
package com.evtania.app.support.appcompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum Product {

  OFFICE_ENT("RhPDFSDK", "OFFICE_PRO", "WPS_PRO", "YOZO"),

  OFFICE_STARTUP("RhPDFSDK", "WPS");

  private List<String> codes;

  Product(String... code) {
    this.codes = new ArrayList<>();
    Collections.addAll(codes, code);
  }

  /**
   * Does not consult the code lists. "office_ent" (case-insensitive) or any code containing "_PRO"
   * gives OFFICE_ENT, so "WPS_PRO" maps there but "wps_pro" does not. Null and everything else
   * give OFFICE_STARTUP.
   */
  public static Product safeGet(String code) {
    if (OFFICE_ENT.name().equalsIgnoreCase(code)) {
      return OFFICE_ENT;
    }
    if (code != null && code.contains("_PRO")) {
      return OFFICE_ENT;
    }
    return OFFICE_STARTUP;
  }

  public List<String> getCodes() {
    return codes;
  }
}
