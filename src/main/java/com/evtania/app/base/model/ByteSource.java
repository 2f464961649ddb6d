/*
 * Contract for objects that convert themselves to and from raw byte arrays.
 */
package com.evtania.app.base.model;

public interface ByteSource {
  byte[] toByteArray();
  void fromByteArray(byte[] bytes);
}
