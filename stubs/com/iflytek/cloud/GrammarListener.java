// Stand-in for the offline speech SDK (no offline speech engine can be had here).
package com.iflytek.cloud;

public interface GrammarListener {
    void onBuildFinish(String grammarId, SpeechError error);
}
