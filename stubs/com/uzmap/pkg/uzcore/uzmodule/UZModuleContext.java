// Stand-in for the engine's call context: the JSON params of one call from the page, and the replies
// sent back to the page's callback, kept in order for the engine (here: the host and the tests).
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {

    private final JSONObject params;
    public final List<String> replies = new ArrayList<>();

    public UZModuleContext(String json) {
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("params are not a JSON object: " + json, e);
        }
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return params.optDouble(name, fallback);
    }

    /**
     * Ignores delete here; in the engine, true removes the page's callback after replying.
     */
    public void success(JSONObject ret, boolean delete) {
        replies.add("success " + ret);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        replies.add("error " + ret + " " + err);
    }
}
