/*
 * Tests the voice module against the speech SDK classes it is built with: synthesis to a PCM file
 * with progress events, pause, resume and stop, refusals with no text or resource, and grammar
 * recognition of what the speech.heard property says was heard. One listener context gathers every
 * event of a test in order, while the context of a start call only gets a reply on failure or a
 * recognition result. The module answers through the main looper, so each step idles it, or runs
 * it a minute with play, before the replies are read.
 */
package com.example.baoch.iflyvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UzIFlyVoiceTest {

    private static final String PLAIN = "\"commonPath_Android\":\"examples/voice/common.jet\"";
    private static final String WIDGET = "\"commonPath_Android\":\"widget://res/common.jet\"";
    private UzIFlyVoice module;
    /**
     * Registered as both the synthesis and the grammar listener, so its replies are the whole
     * event log of one test.
     */
    private final UZModuleContext listener = new UZModuleContext("{}");

    @Before
    public void setUp() {
        module = new UzIFlyVoice(new UZWebView(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        // Each listen sets this property, so it is cleared to keep it out of later tests.
        System.clearProperty("speech.heard");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run for as long as any synthesis here takes. */
    private static void play() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    private static UZModuleContext context(String params) {
        return new UZModuleContext(params);
    }

    /** Starts a synthesis of text to fs://voices/NAME, with the resources of the given set. */
    private UZModuleContext speak(String text, String resources, String voicePath, String name) {
        UZModuleContext start = context("{\"text\":\"" + text + "\"," + resources + ",\"pronouncePath_Android\":\""
                + voicePath + "\",\"pronounceName\":\"xiaoyan\",\"path\":\"fs://voices\",\"name\":\"" + name + "\"}");
        module.jsmethod_startSynthetic(start);
        return start;
    }

    private File voiceFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "voices/" + name);
    }

    private UZModuleContext startSynthesizer() {
        UZModuleContext init = context("{}");
        module.jsmethod_initSpeechSynthesizer(init);
        // Initialisation must answer once with state true before any listener is added.
        assertEquals(List.of("success {\"state\":true}"), init.replies);
        module.jsmethod_addSyntheticListener(listener);
        return init;
    }

    @Test
    public void synthesisReportsItsProgressAndWritesThePcmFile() {
        startSynthesizer();
        UZModuleContext start = speak("你好", WIDGET, "widget://res/xiaoyan.jet", "short.pcm");
        play();
        assertEquals(Arrays.asList("success {\"reason\":\"onSpeakBegin\"}", "success {\"bufferProgress\":50}",
                "success {\"speakProgress\":50}", "success {\"bufferProgress\":100}", "success {\"speakProgress\":100}",
                "success {\"reason\":\"onSpeakCompleted\"}"), listener.replies);
        // A synthesis that starts well replies only through the listener, never on its start
        // context.
        assertTrue(start.replies.isEmpty());
        speak("欢迎使用语音合成", PLAIN, "examples/voice/xiaoyan.jet", "long.pcm");
        play();
        // The expected size is characters × 4000 × 2: "你好" has 2, so 16000 bytes, and the 8 of the
        // second text give 64000.
        assertEquals(2 * 4000 * 2, voiceFile("short.pcm").length());
        assertEquals(8 * 4000 * 2, voiceFile("long.pcm").length());
    }

    @Test
    public void pauseResumeAndStopActBetweenCharacters() {
        startSynthesizer();
        speak("欢迎使用", PLAIN, "examples/voice/xiaoyan.jet", "paused.pcm");
        // This idle lets only the first of the four characters through, hence progress 25 before
        // the pause.
        idle();
        module.jsmethod_pauseSpeaking(context("{}"));
        // A minute of looper time while paused must add no progress event.
        play();
        module.jsmethod_resumeSpeaking(context("{}"));
        idle();
        module.jsmethod_stopSpeaking(context("{}"));
        play();
        assertEquals(Arrays.asList("success {\"reason\":\"onSpeakBegin\"}", "success {\"bufferProgress\":25}",
                "success {\"speakProgress\":25}", "success {\"reason\":\"onSpeakPaused\"}",
                "success {\"reason\":\"onSpeakResumed\"}", "success {\"bufferProgress\":50}",
                "success {\"speakProgress\":50}"), listener.replies);
        // Two of the four characters were written before stop, so 2 × 4000 × 2 bytes.
        assertEquals(2 * 4000 * 2, voiceFile("paused.pcm").length());
        // Closing the page stops the synthesis as well.
        speak("欢迎使用", PLAIN, "examples/voice/xiaoyan.jet", "closed.pcm");
        idle();
        // onClean after one character: no completion event and a file of one character.
        module.onClean();
        play();
        assertFalse(listener.replies.contains("success {\"reason\":\"onSpeakCompleted\"}"));
        assertEquals(4000 * 2, voiceFile("closed.pcm").length());
    }

    @Test
    public void synthesisIsRefusedWithoutTextOrResource() {
        startSynthesizer();
        UZModuleContext start = speak("", PLAIN, "examples/voice/xiaoyan.jet", "none.pcm");
        // Empty text is refused with a toast before anything else runs.
        assertEquals("传入文本不能为空", ShadowToast.getTextOfLatestToast());
        start = speak("你好", PLAIN, "examples/voice/missing/xiaoyan.jet", "none.pcm");
        play();
        // A missing voice resource answers on the start context with an error code, and no event
        // or file is made.
        assertTrue(start.replies.get(0).startsWith("success {\"code\":"));
        assertTrue(listener.replies.isEmpty());
        assertFalse(voiceFile("none.pcm").exists());
    }

    private UZModuleContext buildGrammar(String bnf) {
        UZModuleContext build = context("{" + WIDGET + ",\"bnfPath_Android\":\"" + bnf + "\"}");
        module.jsmethod_buildGrammar(build);
        return build;
    }

    private UZModuleContext listen(String heard) {
        System.setProperty("speech.heard", heard);
        UZModuleContext start = context("{}");
        module.jsmethod_startListening(start);
        idle();
        return start;
    }

    @Test
    public void grammarIsBuiltAndHeardWordsAreRecognised() throws Exception {
        UZModuleContext init = context("{}");
        module.jsmethod_initSpeechRecognizer(init);
        assertEquals(List.of("success {\"state\":true}"), init.replies);
        assertEquals(List.of("success {\"status\":true}"), buildGrammar("examples/voice/call.bnf").replies);
        module.jsmethod_addGrammarListener(listener);
        UZModuleContext start = listen("我想 打给李四");
        // Spaces are removed from what is heard, leaving 6 characters; the SpeechRecognizer here
        // reports min(30, 5 × 6) = 30.
        assertEquals(Arrays.asList("success {\"reason\":\"onBeginOfSpeech\"}", "success {\"volume\":30}",
                "success {\"reason\":\"onEndOfSpeech\"}"), listener.replies);
        assertEquals(1, start.replies.size());
        String reply = start.replies.get(0);
        assertTrue(reply.startsWith("success {\"state\":true,\"result\":{") && reply.endsWith(",\"isLast\":true}"));
        // substring(8) drops the "success " prefix so the rest parses as JSON.
        String result = new org.json.JSONObject(reply.substring(8)).getJSONObject("result").toString();
        assertEquals("我想打给李四", JsonParser.parseGrammarResult(result, "local"));
        module.jsmethod_cancel(context("{}"));
        // Index 3 follows the begin, volume and end events of this test.
        assertEquals("success {\"reason\":\"onCancel\"}", listener.replies.get(3));
        // Closing the page ends a recognition that is under way.
        System.setProperty("speech.heard", "打给李四");
        start = context("{}");
        module.jsmethod_startListening(start);
        // onClean comes before the looper runs, so the posted steps never report a result.
        module.onClean();
        idle();
        assertTrue(start.replies.isEmpty());
    }

    @Test
    public void recognitionIsRefusedWithoutGrammarOrMatch() {
        module.jsmethod_initSpeechRecognizer(context("{}"));
        assertTrue(listen("张三").replies.isEmpty());
        // Before any grammar is built, listening gives no reply and only this toast.
        assertEquals("请先构建语法", ShadowToast.getTextOfLatestToast());
        String refused = buildGrammar("examples/voice/missing.bnf").replies.get(0);
        // A missing BNF file replies with both a code and a msg.
        assertTrue(refused.startsWith("success {\"code\":") && refused.contains("\"msg\":"));
        assertTrue(listen("张三").replies.isEmpty());
        buildGrammar("examples/voice/call.bnf");
        // Expects 赵六 not to be among the words of call.bnf and 王五 to be, so only the second is
        // recognised.
        assertTrue(listen("打给赵六").replies.get(0).startsWith("success {\"code\":"));
        assertEquals(1, listen("打给王五").replies.size());
    }
}
