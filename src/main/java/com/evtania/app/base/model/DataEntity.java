/*
 * Contract for objects that render themselves as JSON and expose a recycle step.
 */
package com.evtania.app.base.model;

import org.json.JSONObject;

public interface DataEntity {
  JSONObject toJson();
  void recycle();
}
