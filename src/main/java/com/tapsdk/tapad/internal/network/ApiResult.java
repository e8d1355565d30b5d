/*
 * Holds a JSON reply's "success" flag and optional "data" object, read once in the constructor,
 * with data parsed into the given class.
 */
package com.tapsdk.tapad.internal.network;

import com.tapsdk.tapad.internal.network.util.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResult<T> {
  public final boolean success;
  public final T data;

  ApiResult(JSONObject json, Class<T> dataClazz) throws JSONException {
    success = json.optBoolean("success");
    // A missing "success" reads as false and a missing "data" gives null, while a non-object
    // "data" makes getJSONObject throw JSONException.
    data = json.has("data") ? ResponseParser.parse(json.getJSONObject("data"), dataClazz) : null;
  }
}
