// Stand-in for the offline speech SDK (no offline speech engine can be had here).
// The parameters that both engines keep.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechEngine {
    private final Map<String, String> params = new HashMap<>();

    /** Keeps a value; PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    String getParameter(String key, String fallback) {
        String value = params.get(key);
        return value == null ? fallback : value;
    }
}
