/*
 * Parses "key=value" pairs joined by "&" into an ordered map, passing each value through a
 * processor; the one-argument form keeps values as they are.
 */
package com.evtania.app.pdf.viewer.fragments.v8stamps;

import java.util.LinkedHashMap;

public class V8StampPropertiesUtilities {

    public static LinkedHashMap<String, String> processParams(String rawData) {
        return processParams(rawData, new V8StampPropertiesProcessor() {
            @Override
            public String process(String s) {
                return s;
            }
        });
    }

    public static LinkedHashMap<String, String> processParams(String rawData, V8StampPropertiesProcessor processor){
        LinkedHashMap<String, String> properties = new LinkedHashMap<>();
        if (rawData != null && rawData.trim().length() > 0) {
            String[] pairs = rawData.split("&");
            if (pairs.length > 0) {
                for (String pair : pairs) {
                    // Only pairs with exactly two parts are kept: "a=1&b=&c=x=y" yields just a→1.
                    // A repeated key keeps its first position with the later value; null or blank
                    // input gives an empty map.
                    String[] values = pair.split("=");
                    if (values.length == 2){
                        properties.put(values[0], processor.process(values[1]));
                    }
                }
            }
        }
        return properties;
    }

}
