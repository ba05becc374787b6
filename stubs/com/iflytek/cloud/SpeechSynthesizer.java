// Stand-in for the offline speech SDK (no offline speech engine can be had here).
// It writes the speech of each character as 16-bit mono PCM (a tone for letters and digits, silence
// for the rest) to TTS_AUDIO_PATH, one character at a time on the main looper, each after the last
// one has played, so that pause, resume and stop act between characters.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.util.ResourceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SpeechSynthesizer extends SpeechEngine {
    private static final int SAMPLE_RATE = 16000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            speakNext();
        }
    };
    private SynthesizerListener listener;
    private OutputStream audio;
    private String text;
    private int next;
    private boolean paused;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        // The init listener is called at once, with success, before the synthesizer is returned;
        // the SDK reports its engine initialization result there, which can be an error code.
        listener.onInit(ErrorCode.SUCCESS);
        return new SpeechSynthesizer();
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        if (!ResourceUtil.resourcesExist(getParameter(ResourceUtil.TTS_RES_PATH, null))) {
            return ErrorCode.ERROR_INVALID_RESOURCE;
        }
        String path = getParameter(SpeechConstant.TTS_AUDIO_PATH, null);
        if (path != null) {
            File file = new File(path);
            file.getParentFile().mkdirs();
            try {
                audio = new BufferedOutputStream(new FileOutputStream(file));
            } catch (IOException e) {
                return ErrorCode.ERROR_INVALID_PARAM;
            }
        }
        this.text = text;
        this.listener = listener;
        next = 0;
        handler.post(step);
        return ErrorCode.SUCCESS;
    }

    private void speakNext() {
        if (next == text.length()) {
            stopSpeaking();
            listener.onCompleted(null);
            return;
        }
        if (next == 0) {
            listener.onSpeakBegin();
        }
        int samples;
        try {
            samples = writeSpeech(text.charAt(next));
        } catch (IOException e) {
            stopSpeaking();
            listener.onCompleted(new SpeechError(ErrorCode.ERROR_INVALID_PARAM, e.getMessage()));
            return;
        }
        next++;
        int percent = next * 100 / text.length();
        listener.onBufferProgress(percent, next - 1, next, null);
        listener.onSpeakProgress(percent, next - 1, next);
        // The next step comes once this character has played.
        handler.postDelayed(step, samples * 1000L / SAMPLE_RATE);
    }

    /**
     * Writes one character's speech and returns its length in samples: a quarter second at speed 50,
     * shorter when faster; loudness from volume, tone from pitch.
     */
    private int writeSpeech(char c) throws IOException {
        int samples = SAMPLE_RATE / 4 * 100 / (50 + percent(SpeechConstant.SPEED));
        double amplitude = Character.isLetterOrDigit(c) ? 32767.0 * percent(SpeechConstant.VOLUME) / 100 : 0;
        double hertz = 100 + 3 * percent(SpeechConstant.PITCH);
        for (int i = 0; audio != null && i < samples; i++) {
            int sample = (int) (amplitude * Math.sin(2 * Math.PI * hertz * i / SAMPLE_RATE));
            audio.write(sample);
            audio.write(sample >> 8);
        }
        return samples;
    }

    private int percent(String key) {
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(getParameter(key, "50"))));
        } catch (NumberFormatException e) {
            return 50;
        }
    }

    public void pauseSpeaking() {
        if (text != null && !paused) {
            paused = true;
            handler.removeCallbacks(step);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (text != null && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.post(step);
        }
    }

    public void stopSpeaking() {
        handler.removeCallbacks(step);
        text = null;
        paused = false;
        if (audio != null) {
            try {
                audio.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audio = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        listener = null;
        return true;
    }
}
