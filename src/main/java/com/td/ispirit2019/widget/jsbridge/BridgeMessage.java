package com.td.ispirit2019.widget.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page and the app: a call ({@code handlerName}, {@code data},
 * {@code callbackId}) or the answer to one ({@code responseId}, {@code responseData}).
 */
final class BridgeMessage {
    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    String toJson() {
        JSONObject o = new JSONObject(true);
        if (callbackId != null) o.put("callbackId", callbackId);
        if (responseId != null) o.put("responseId", responseId);
        if (responseData != null) o.put("responseData", responseData);
        if (data != null) o.put("data", data);
        if (handlerName != null) o.put("handlerName", handlerName);
        return o.toJSONString();
    }

    /** The messages of a queue the page sent; an empty list for anything that is not a JSON array. */
    static List<BridgeMessage> listFromJson(String json) {
        List<BridgeMessage> list = new ArrayList<>();
        JSONArray array;
        try {
            array = JSON.parseArray(json);
        } catch (Exception e) {
            return list;
        }
        if (array == null) return list;
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get(i);
            if (!(item instanceof JSONObject)) continue;
            JSONObject o = (JSONObject) item;
            BridgeMessage m = new BridgeMessage();
            m.callbackId = o.getString("callbackId");
            m.responseId = o.getString("responseId");
            m.responseData = text(o.get("responseData"));
            m.data = text(o.get("data"));
            m.handlerName = o.getString("handlerName");
            list.add(m);
        }
        return list;
    }

    // The page may pass an object instead of a JSON string: handlers always get JSON text.
    private static String text(Object v) {
        if (v == null) return null;
        return v instanceof String ? (String) v : JSON.toJSONString(v);
    }
}
