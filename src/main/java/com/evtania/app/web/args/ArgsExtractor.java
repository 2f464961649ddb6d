package com.evtania.app.web.args;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the arguments of a web entry request (the JSON of a deep link) into fields.
 */
public interface ArgsExtractor extends Parcelable {
    void extract(JSONObject args) throws JSONException;
}
