/*
 * Serialises a string map with Gson; a null map gives the text null.
 */
package com.renrimex.common.tools.convert;

import com.google.gson.Gson;

import java.util.Map;

public class JSONUtil {
    
    /**
     * The map as one JSON object.
     */
    public static String mapToJsonString(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
