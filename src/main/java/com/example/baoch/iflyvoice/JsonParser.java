package com.example.baoch.iflyvoice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别结果解析
 */
public class JsonParser {

    /**
     * The recognised words of a grammar result: the first candidate word of each ws entry, in order.
     */
    public static String parseGrammarResult(String json, String engineType) {
        StringBuilder text = new StringBuilder();
        try {
            // Malformed JSON, or an entry without ws, cw or w, throws JSONException.
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each entry is kept. An empty cw array throws and
                // ends the loop.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // On a parse error, the words appended so far are still returned. Nothing is thrown.
            e.printStackTrace();
        }
        return text.toString();
    }
}
