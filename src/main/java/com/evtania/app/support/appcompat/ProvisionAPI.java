/*
 * Maps a numeric API level to a provisioning mode. fromLevel returns LEGACY only for 2, and any
 * other value, including 0 or 3, gives ADVANCED.
 */
package com.evtania.app.support.appcompat;

public enum ProvisionAPI {

  LEGACY(2),

  ADVANCED(3),
  ;

  private int level;

  public static ProvisionAPI fromLevel(int api) {
    switch (api) {
      case 2:return LEGACY;
      default: return ADVANCED;
    }
  }

  ProvisionAPI(int api) {
    this.level = api;
  }

  public int getLevel() {
    return level;
  }
}
