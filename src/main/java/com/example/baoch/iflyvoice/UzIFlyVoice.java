/*
 * Connects script calls to a local speech synthesizer and a grammar-based local speech recognizer.
 * Each jsmethod_ method reads its arguments from a UZModuleContext and replies through it.
 * Synthesis needs initSpeechSynthesizer first. startSynthetic then resolves resource paths into
 * fields that getResourcePath reads and starts speaking with mTtsListener, and pause, resume and
 * stop act on that same engine. Recognition needs initSpeechRecognizer, then buildGrammar, which
 * stores the common resource path and, on success, the grammar id; startListening refuses to run
 * until that id exists. Engine events go back through listener objects to whichever contexts the
 * script registered, and onClean stops and releases both engines.
 */
package com.example.baoch.iflyvoice;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and makeRealPath, which are used throughout, are not declared here and so come from
 * UZModule.
 */
public class UzIFlyVoice extends UZModule {

    private String TAG = UzIFlyVoice.class.getSimpleName();

    /**
     * Resolved resource paths that startSynthetic sets once its input checks pass; getResourcePath
     * reads them afterwards, and until then they hold empty strings.
     */
    private String realpronouncePath = "";                                               //发音人资源文件
    private String realcommonPath = "";                                               //基础资源文件

    /**
     * onResult forwards results only while this is "json", and setParam passes the same value to
     * the recognizer as its result format.
     */
    private String mResultType = "json";                                                 //识别回调结果格式
    /**
     * Created by initSpeechSynthesizer; every other synthesis method and onClean use it, so that
     * call must come first.
     */
    private SpeechSynthesizer mTts;
    /**
     * Holds the context of the latest startSynthetic call; the synthesis listener sends completion
     * errors here.
     */
    public UZModuleContext startSyntheticContext;                                       //开始合成回调


    /**
     * Set by addSyntheticListener; every progress and state event from mTtsListener goes to it,
     * and events that arrive while it is null are dropped.
     */
    public  UZModuleContext addSyntheticListenerModuleContext;
    /**
     * 合成监听器
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        // Begin, pause, resume and completion each send an object with a reason key, for example
        // {"reason":"onSpeakBegin"}, so the script tells these events apart by that value.
        @Override
        public void onSpeakBegin() {
            JSONObject ret = new JSONObject();
            try {
                ret.put("reason", "onSpeakBegin");
                if (addSyntheticListenerModuleContext != null) {
                    addSyntheticListenerModuleContext.success(ret, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSpeakPaused() {

            JSONObject ret = new JSONObject();
            try {
                ret.put("reason", "onSpeakPaused");
                if (addSyntheticListenerModuleContext != null) {
                    addSyntheticListenerModuleContext.success(ret, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSpeakResumed() {
            JSONObject ret = new JSONObject();
            try {
                ret.put("reason", "onSpeakResumed");
                if (addSyntheticListenerModuleContext != null) {
                    addSyntheticListenerModuleContext.success(ret, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {

            JSONObject ret = new JSONObject();
            try {
                // Buffer progress is sent as {"bufferProgress": percent} with no reason key; the
                // position and info arguments are not forwarded.
                ret.put("bufferProgress", percent);
                if (addSyntheticListenerModuleContext != null) {
                    addSyntheticListenerModuleContext.success(ret, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            JSONObject ret = new JSONObject();
            try {
                // Playback progress uses its own key, so a script sees for example
                // {"speakProgress": 40} separately from buffering progress.
                ret.put("speakProgress", percent);
                if (addSyntheticListenerModuleContext != null) {
                    addSyntheticListenerModuleContext.success(ret, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means playback finished and is reported to the listener context; any
            // error goes instead to startSyntheticContext through callBackError, as a code and a
            // message.
            if (error == null) {
                JSONObject ret = new JSONObject();
                try {
                    ret.put("reason", "onSpeakCompleted");
                    if (addSyntheticListenerModuleContext != null) {
                        addSyntheticListenerModuleContext.success(ret, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                callBackError(startSyntheticContext, error.getErrorCode(), error.getErrorDescription());
            }
        }

        // Other engine events are ignored and not forwarded.
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };

    public UzIFlyVoice(UZWebView webView) {
        super(webView);
    }


    /**
     * 通
     *
     * @param moduleContext
     */
    public void jsmethod_demo(UZModuleContext moduleContext) {
        // Takes no arguments and sends no reply on the context; it only shows a fixed short toast.
        Toast.makeText(mContext, "通", Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化合成
     *
     * @param moduleContext
     */

    public void jsmethod_initSpeechSynthesizer(final UZModuleContext moduleContext) {
        // The reply object is created outside the listener so onInit can fill it; it reports
        // {"state": true} only when the init code equals ErrorCode.SUCCESS, and {"state": false}
        // for any other code.
        final JSONObject ret = new JSONObject();
        // mTts is assigned at once, but the engine's readiness is known only when onInit fires, so
        // a script should wait for the state reply before calling startSynthetic.
        mTts = SpeechSynthesizer.createSynthesizer(mContext, new InitListener() {

            @Override
            public void onInit(int code) {
                Log.d(TAG, "InitListener init() code = " + code);
                if (code != ErrorCode.SUCCESS) {
                    try {
                        ret.put("state", false);
                        moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        ret.put("state", true);
                        moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * 开始合成并播放
     *
     * @param startSyntheticContext
     */

    public void jsmethod_startSynthetic(final UZModuleContext startSyntheticContext) {
        // Stored before any check, so a call rejected below still replaces the context that later
        // completion errors go to.
        this.startSyntheticContext = startSyntheticContext;
        String text = startSyntheticContext.optString("text");
        String commonPath = startSyntheticContext.optString("commonPath_Android");
        String pronouncePath = startSyntheticContext.optString("pronouncePath_Android");//发音人资源
        String pronounceName = startSyntheticContext.optString("pronounceName"); //发音人名称例如"xiaoyan"
        String path = startSyntheticContext.optString("path");
        // Absent options take these defaults, and the checks after the text check also turn an
        // empty value back into the same default.
        String name = startSyntheticContext.optString("name","voice.pcm");
        String speed = startSyntheticContext.optString("speed","50");
        String volume = startSyntheticContext.optString("volume","50");
        String pitch = startSyntheticContext.optString("pitch","50");
        //判断文本是否为空
        if (TextUtils.isEmpty(text)) {
            // Each rejected input only shows a toast and returns, without replying on the context,
            // so the script gets no callback for it.
            Toast.makeText(mContext, "传入文本不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            name="voice.pcm";
        }

        if (TextUtils.isEmpty(speed)) {
            speed="50";
        }

        if (TextUtils.isEmpty(volume)) {
            volume="50";
        }

        if (TextUtils.isEmpty(pitch)) {
            pitch="50";
        }
        //判断基础资源文件路径是否为空
        if (TextUtils.isEmpty(commonPath)) {
            Toast.makeText(mContext, "传入基础资源文件路径不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断发音人资源文件路径是否为空
        if (TextUtils.isEmpty(pronouncePath)) {
            Toast.makeText(mContext, "传入发音人资源文件路径不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断发音人资源名称是否为空
        if (TextUtils.isEmpty(pronounceName)) {
            Toast.makeText(mContext, "传入发音人资源文件名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断发音人资源名称与路径中名称是否一致
        if (!pronouncePath.contains(pronounceName)) {
            // A mismatch only warns; unlike the checks above it does not return, so synthesis goes
            // on with the name and path as given.
            Toast.makeText(mContext, "传入发音人资源文件名与发音人路径中不一致", Toast.LENGTH_SHORT).show();
        }
        // Paths containing "widget:" are resolved by ModuleUtil.getReadPath, and every other path
        // goes through makeRealPath. The same split is used for the common resource here and in
        // buildGrammar.
        if(pronouncePath.contains("widget:")){
            realpronouncePath = ModuleUtil.getReadPath(this, pronouncePath);
        }else{
            realpronouncePath = makeRealPath(pronouncePath);
        }

        if(commonPath.contains("widget:")){
            realcommonPath = ModuleUtil.getReadPath(this, commonPath);
        }else{
            realcommonPath = makeRealPath(commonPath);
        }


        String realPath = "";
        if (TextUtils.isEmpty(path)) {
            realPath = makeRealPath("fs://voices");
        } else {
            realPath = makeRealPath(path);
        }

        // Clearing every parameter first stops settings from an earlier call carrying over, so
        // each call must set everything it needs again.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 设置引擎
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
        // 设置资源路径
        mTts.setParameter(ResourceUtil.TTS_RES_PATH, getResourcePath());
        // getResourcePath reads the two fields resolved above, so it has to run after them.
        mTts.setParameter(SpeechConstant.VOICE_NAME, pronounceName);


        mTts.setParameter(SpeechConstant.SPEED, speed); //设置合成语速
        mTts.setParameter(SpeechConstant.PITCH, pitch);// 设置合成音调
        mTts.setParameter(SpeechConstant.VOLUME, volume);
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");// 设置播放器音频流类型
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");// 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        // The synthesized audio is also written as PCM to the output directory joined with name,
        // for example the resolved voices directory followed by "/voice.pcm".
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, realPath+"/"+name);
        // Only a failed start gets a reply here, as {"code": code}; a successful start sends
        // nothing now, and later events go to the listener context.
        int code = mTts.startSpeaking(text, mTtsListener);
        if (code != ErrorCode.SUCCESS) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", code);
                startSyntheticContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 暂停
     *
     * @param moduleContext
     */

    public void jsmethod_pauseSpeaking(final UZModuleContext moduleContext) {

        // Pause, resume and stop all act on the engine made by initSpeechSynthesizer and send no
        // reply on the context.
        mTts.pauseSpeaking();
    }

    /**
     * 恢复
     *
     * @param moduleContext
     */

    public void jsmethod_resumeSpeaking(final UZModuleContext moduleContext) {
        mTts.resumeSpeaking();
    }

    /**
     * 停止合成并播放
     *
     * @param moduleContext
     */

    public void jsmethod_stopSpeaking(final UZModuleContext moduleContext) {

        mTts.stopSpeaking();

    }

    /**
     * 合成事件监听
     *
     * @param moduleContext
     */

    public void jsmethod_addSyntheticListener(final UZModuleContext moduleContext) {

        // Replaces any earlier listener context, so only the most recent one receives synthesis
        // events.
        this.addSyntheticListenerModuleContext = moduleContext;


    }

    @Override
    protected void onClean() {
        super.onClean();
        // Stop and cancel come before destroy, so playback and listening have ended by the time
        // each engine is released. The checks cover a module that was never initialised.
        if (null != mTts) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
        if (null != mAsr) {
            mAsr.cancel();
            mAsr.destroy();
        }
    }

    //获取合成资源路径（基础资源;发音人资源）

    private String getResourcePath() {
        // Joins the common resource and the voice resource, in that order and separated by a
        // semicolon, after ResourceUtil.generateResourcePath turns each into an engine resource
        // path; both fields must already have been set by startSynthetic.
        StringBuffer tempBuffer = new StringBuffer();
        //合成通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.path, realcommonPath));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.path, realpronouncePath));
        return tempBuffer.toString();
    }




    // ============================识别模块、===================================//
    // 识别对象
    private SpeechRecognizer mAsr;
    /**
     * Grammar type passed to buildGrammar along with the grammar file text.
     */
    private final String GRAMMAR_TYPE_BNF = "bnf";
    /**
     * Set only when a grammar build succeeds; setParam passes it to the recognizer and refuses to
     * start listening while it is empty.
     */
    private String mGrammarId;
    private RecognizerListener mRecognizerListener;
    /**
     * Context of the latest startListening call; recognition results and errors are sent here.
     */
    public UZModuleContext startListening;
    /**
     * Set by addGrammarListener; volume, begin and end of speech, and cancel events go to it
     * whenever it is not null.
     */
    private UZModuleContext addGrammarListener;
    /**
     * Fixed build directory under external storage, shared by buildGrammar and setParam.
     */
    private String grmPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/test";// grammar路径
    /**
     * Resolved grammar file path, which buildGrammar reads as UTF-8 text.
     */
    private String realbnfPath;

    /**
     * Resolved common recognition resource that getResourcePaths reads, so buildGrammar must set
     * it before any listening.
     */
    private String realAsrCommonPath;
    /**
     * 初始化识别
     *
     * @param moduleContext
     */

    public void jsmethod_initSpeechRecognizer(final UZModuleContext moduleContext) {

        // Uses the same reply pattern as the synthesizer init: {"state": true} only for
        // ErrorCode.SUCCESS, {"state": false} otherwise.
        final JSONObject ret = new JSONObject();

        mAsr = SpeechRecognizer.createRecognizer(mContext, new InitListener() {

            @Override
            public void onInit(int i) {
                if (i != ErrorCode.SUCCESS) {
                    try {
                        ret.put("state", false);
                        moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    try {
                        ret.put("state", true);
                        moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }
        });
    }

    /**
     * Grammar text handed to the engine; buildGrammar sets it to the same string as mLocalGrammar.
     */
    String mContent;// 语法、词典临时变量

    /**
     * Last return code from buildGrammar or startListening; the listener methods declare local
     * objects with the same name, which hide this field.
     */
    int ret = 0;// 函数调用返回值
    private String mLocalGrammar = null;


    /**
     * 构建语法
     *
     * @param moduleContext
     */
    public void jsmethod_buildGrammar(final UZModuleContext moduleContext) {
        // Both paths are required, and an empty one shows a toast and returns without any reply.
        String commonPath = moduleContext.optString("commonPath_Android");
        String bnfPath = moduleContext.optString("bnfPath_Android");

        //判断基础资源文件路径是否为空
        if (TextUtils.isEmpty(commonPath)) {
            Toast.makeText(mContext, "传入基础资源文件路径不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(commonPath.contains("widget:")){
            realAsrCommonPath = ModuleUtil.getReadPath(this, commonPath);
        }else{
            realAsrCommonPath = makeRealPath(commonPath);
        }

        if (TextUtils.isEmpty(bnfPath)) {
            Toast.makeText(mContext, "本地bnf语法文件不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if(bnfPath.contains("widget:")){
            realbnfPath = ModuleUtil.getReadPath(this, bnfPath);
        }else{
            realbnfPath = makeRealPath(bnfPath);
        }


        // 获取本地语法文件
        mLocalGrammar = FucUtil.readFile(realbnfPath, "utf-8");
        // The whole file content becomes the grammar text sent to the engine.
        mContent = mLocalGrammar;

        // Parameters are cleared and then set for the local engine, the build directory and the
        // common resource before the build starts.
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        // 设置文本编码
        mAsr.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
        // 设置识别引擎
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
        // 设置语法构建路径
        mAsr.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);
        // 设置资源路径
        mAsr.setParameter(ResourceUtil.ASR_RES_PATH, getResourcePaths());
        // The build finishes asynchronously: the listener later replies {"status": true} and
        // stores the grammar id, or replies with the error code and description.
        ret = mAsr.buildGrammar(GRAMMAR_TYPE_BNF, mContent, new GrammarListener() {
            @Override
            public void onBuildFinish(String grammarId, SpeechError error) {
                if (error == null) {

                    callBackSuccess(moduleContext, true);
                    mGrammarId = grammarId;

                } else {
                    callBackError(moduleContext, error.getErrorCode(), error.getErrorDescription());
                }
            }
        });
        // A return code other than ErrorCode.SUCCESS gets its own error reply with a fixed
        // message, separate from any reply the listener sends.
        if (ret != ErrorCode.SUCCESS) {
            callBackError(moduleContext, ret, "语法构建失败");
        }
    }

    /**
     * 开始识别
     */

    public void jsmethod_startListening(final UZModuleContext startListening) {
        // Stored before setParam, so results and errors from this session reach this context.
        this.startListening = startListening;
        // setParam applies all parameters and returns false while no grammar id is stored; in that
        // case only a toast is shown.
        boolean isSuccess = setParam();
        if (!isSuccess) {
            Toast.makeText(mContext, "请先构建语法", Toast.LENGTH_SHORT).show();
            return;
        }

        // Events go to mRecognizerListener, which the instance initializer builds when the module
        // is constructed.
        ret = mAsr.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            callBackError(startListening, ret, "识别失败");
        }



    }

    /**
     * 停止识别
     */

    public void jsmethod_stopListening(final UZModuleContext moduleContext) {
        // Sends no reply on the context.
        mAsr.stopListening();

    }

    /**
     * 取消识别
     */

    public void jsmethod_cancel(final UZModuleContext moduleContext) {
        // Cancels recognition and then sends {"reason":"onCancel"} to the grammar listener
        // context, if one is registered.
        mAsr.cancel();
        JSONObject ret = new JSONObject();
        try {
            ret.put("reason", "onCancel");
            if (addGrammarListener != null) {
                addGrammarListener.success(ret, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 识别监听
     */

    public void jsmethod_addGrammarListener(final UZModuleContext moduleContext) {
        // Replaces any earlier context, so only the latest one receives recognition events.
        this.addGrammarListener = moduleContext;

    }

    /**
     * 参数设置
     *
     * @return
     */
    public boolean setParam() {
        // 清空参数
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        // 设置识别引擎
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
        // 设置本地识别资源
        mAsr.setParameter(ResourceUtil.ASR_RES_PATH, getResourcePaths());
        // 设置语法构建路径
        mAsr.setParameter(ResourceUtil.GRM_BUILD_PATH, grmPath);
        // 设置返回结果格式
        mAsr.setParameter(SpeechConstant.RESULT_TYPE, mResultType);
        // 设置本地识别使用语法id
        mAsr.setParameter(SpeechConstant.LOCAL_GRAMMAR, mGrammarId);
        // 设置识别的门限值
        mAsr.setParameter(SpeechConstant.MIXED_THRESHOLD, "30");
        // 设置音频保存路径
        mAsr.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        // Recognition audio is saved as PCM to a fixed file under external storage, and the
        // grammar id set above comes from the last successful build.
        mAsr.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/asr.pcm");
        // Listening needs the grammar id that a successful buildGrammar stored.
        return !TextUtils.isEmpty(mGrammarId);
    }

    //构建回调传成功状态
    private void callBackSuccess(UZModuleContext moduleContext, boolean state) {
        // Always replies {"status": true} on the given context.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //构建回调传错误信息
    private void callBackError(UZModuleContext moduleContext, int code, String msg) {
        // Errors are sent through success, not through a separate error callback, so a script
        // tells them apart by the code and msg keys.
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("msg", msg);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //获取识别基础资源路径
    private String getResourcePaths() {
        // Only the common recognition resource is used, so the result is a single path with no
        // semicolon, unlike getResourcePath.
        StringBuffer tempBuffer = new StringBuffer();

        //识别通用资源
        tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.path, realAsrCommonPath));

        return tempBuffer.toString();
    }


    //构建识别监听器
    {
        // Built in an instance initializer, so the listener exists once the module is constructed;
        // it reads startListening and addGrammarListener only when an event fires, so later
        // registrations take effect.
        mRecognizerListener = new RecognizerListener() {

            @Override
            public void onVolumeChanged(int volume, byte[] data) {

                // Volume updates are sent as {"volume": volume}; the raw audio bytes are not
                // forwarded.
                JSONObject ret = new JSONObject();
                try {
                    ret.put("volume", volume);
                    if (addGrammarListener != null) {
                        addGrammarListener.success(ret, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // Null or empty results are dropped, and results are forwarded only while
                // mResultType is "json".
                if (null != result && !TextUtils.isEmpty(result.getResultString())) {
                    if (mResultType.equals("json")) {
                        String text = result.getResultString();
                        JsonParser.parseGrammarResult(result.getResultString(), SpeechConstant.TYPE_LOCAL);
                        JSONObject ret = null;
                        try {
                            // If the text is not valid JSON, ret stays null, and the reply then
                            // has no result key, since putting a null value removes that key.
                            ret = new JSONObject(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each result is sent with isLast, so the script knows when the last
                        // result of the session has arrived.
                        callBackResult(startListening, true, ret, isLast);
                    }
                }
            }

            @Override
            public void onEndOfSpeech() {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("reason", "onEndOfSpeech");
                    if (addGrammarListener != null) {
                        addGrammarListener.success(ret, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBeginOfSpeech() {

                JSONObject ret = new JSONObject();
                try {
                    ret.put("reason", "onBeginOfSpeech");
                    if (addGrammarListener != null) {
                        addGrammarListener.success(ret, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SpeechError error) {
                // Recognition errors go to the startListening context as a code and a description.
                callBackError(startListening, error.getErrorCode(), error.getErrorDescription());
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        };
    }


    //构建识别回调
    private void callBackResult(UZModuleContext moduleContext, boolean state, JSONObject result, boolean isLast) {
        // Wraps the parsed result, for example {"state": true, "result": {...}, "isLast": true};
        // nothing is sent if no listening context was stored.
        JSONObject ret = new JSONObject();
        try {
            ret.put("state", state);
            ret.put("result", result);
            ret.put("isLast", isLast);
            if (moduleContext != null) {
                moduleContext.success(ret, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
