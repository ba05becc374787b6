// Stand-in for the offline speech SDK (no offline speech engine can be had here).
// A grammar is built from BNF text: its id from the "!grammar NAME;" line, its words from the rules.
// The microphone is the setting speech.heard: what it hears is recognised when it is made of words
// that the grammar in use lists. A call that fails at once returns its error code and reports nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeechRecognizer extends SpeechEngine {
    private static final Pattern GRAMMAR_NAME = Pattern.compile("!grammar\\s+(\\w+)\\s*;");
    private static final Pattern RULE = Pattern.compile("(?m)^\\s*<[^>]+>\\s*:(.*);");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<String>> grammars = new HashMap<>();
    private boolean hearing;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        listener.onInit(ErrorCode.SUCCESS);
        return new SpeechRecognizer();
    }

    public int buildGrammar(String grammarType, String content, GrammarListener listener) {
        if (!ResourceUtil.resourcesExist(getParameter(ResourceUtil.ASR_RES_PATH, null))) {
            return ErrorCode.ERROR_INVALID_RESOURCE;
        }
        Matcher name = GRAMMAR_NAME.matcher(content);
        if (!name.find()) {
            return ErrorCode.ERROR_INVALID_GRAMMAR;
        }
        List<String> words = new ArrayList<>();
        Matcher rule = RULE.matcher(content);
        while (rule.find()) {
            for (String word : rule.group(1).replaceAll("<[^>]*>", "|").split("[|\\[\\]()\\s]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        grammars.put(name.group(1), words);
        listener.onBuildFinish(name.group(1), null);
        return ErrorCode.SUCCESS;
    }

    /** Reports, a step a turn of the main looper: begin, the volume heard, end, then the result or an error. */
    public int startListening(final RecognizerListener listener) {
        final String heard = System.getProperty("speech.heard", "").replaceAll("\\s+", "");
        final List<String> words = grammars.get(getParameter(SpeechConstant.LOCAL_GRAMMAR, ""));
        if (words == null || !ResourceUtil.resourcesExist(getParameter(ResourceUtil.ASR_RES_PATH, null))) {
            return ErrorCode.ERROR_INVALID_GRAMMAR;
        }
        hearing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hearing) {
                    listener.onVolumeChanged(Math.min(30, 5 * heard.length()), new byte[0]);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                hearing = false;
                listener.onEndOfSpeech();
                String result = recognise(heard, words);
                if (result == null) {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_MATCH, "no match"));
                } else {
                    listener.onResult(new RecognizerResult(result), true);
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** The result JSON (ws -> cw -> w, sc) when the text splits into the grammar's words, longest first; else null. */
    private static String recognise(String heard, List<String> words) {
        JSONArray ws = new JSONArray();
        try {
            for (int at = 0; at < heard.length(); ) {
                String found = null;
                for (String word : words) {
                    if (heard.startsWith(word, at) && (found == null || word.length() > found.length())) {
                        found = word;
                    }
                }
                if (found == null) {
                    return null;
                }
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", found).put("sc", 100))));
                at += found.length();
            }
            return ws.length() == 0 ? null : new JSONObject().put("sn", 1).put("ls", true).put("sc", 100).put("ws", ws).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void stopListening() {
        hearing = false;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        grammars.clear();
        return true;
    }
}
