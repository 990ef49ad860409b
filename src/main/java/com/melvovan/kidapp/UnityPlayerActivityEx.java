/*
 * Extends the Unity player activity to bridge a Unity game to a speech-scoring engine and to
 * WeChat sharing. onCreate starts a background thread that configures and creates the SingEngine
 * and then registers the WeChat API; callers then use the public start, starRecord, stopRecord and
 * playback methods, and the engine reports back through the listener callbacks implemented here.
 * The isH5 flag, set by whichever entry point ran last, decides where results go: the start
 * overloads route JSON results and errors to the SDKCallback object, while starRecord and
 * startPlay route pipe-separated replies to OnXSReturn on UniWebViewObject. The back button asks
 * for confirmation and leaves exiting to Unity.
 */
package com.melvovan.kidapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.utils.AiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivityEx extends UnityPlayerActivity implements BaseSingEngine.ResultListener,
        BaseSingEngine.OnRealTimeResultListener {
    protected static final String TAG = "UnityPlayerActivity";
    /**
     * Used for both creating the WeChat API object and registering the app, so the two always
     * agree.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The app icon is scaled to a square of this many pixels per side before being attached as the
     * share thumbnail.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI api;
    private int mTargetScene = 0;
    /**
     * Every U3DSendCallback message goes to the Unity game object with this name.
     */
    public static final String UNITY_GAMEOBJECT_NAME = "SDKCallback";
    private boolean isTraditional = false;
    /**
     * Volatile because initEngine assigns it on a background thread while the UI and engine
     * callbacks read it; it stays null until that thread's newInstance call returns.
     */
    private volatile SingEngine mSingEngine = null;
    private Thread mThread;

    /**
     * True after starRecord or startPlay, false after any start overload; each callback reads it
     * to choose the reply channel and format.
     */
    private boolean isH5 = false;

    /**
     * Must run before shareToWX, which dereferences api; onCreate calls it once.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public void shareToWX(String url, String title, String desc, String msgTag) {
        // msgTag must be a decimal integer naming the WeChat scene; a non-numeric tag throws
        // NumberFormatException before anything is sent.
        mTargetScene = Integer.parseInt(msgTag);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The full-size icon is no longer needed once the thumbnail exists, so its pixel memory is
        // released right away.
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current millisecond clock to the type, e.g. "webpage" followed by the millis
        // digits, so requests sent in different milliseconds get distinct transaction ids; a null
        // type yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // Initializes the scoring engine and registers with WeChat
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keep the screen on while the activity is shown
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Engine creation runs on its own thread, so onCreate returns before mSingEngine is ready.
        initEngine();
        regToWx();
        Log.e(TAG, "onCreate");
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onDestroy ()
    {
        super.onDestroy();
    }

    // Pause Unity
    @Override public void onPause()
    {
        super.onPause();
    }

    // Resume Unity
    @Override public void onResume()
    {
        super.onResume();
    }

    @Override public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
    }

    // onStop
    @Override public void onStop()
    {
        super.onStop();
    }

    // onRestart
    @Override public void onRestart()
    {
        super.onRestart();
    }


    /**
     * super is not called, so Back never closes the activity directly; confirming sends OnExit to
     * Unity with an empty parameter and cancelling does nothing. The isTraditional flag only picks
     * which set of dialog texts is shown.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isTraditional){
            builder.setMessage("\u78ba\u8a8d\u767b\u51fa\u55ce\uff1f");
            builder.setTitle("\u63d0\u793a");
            builder.setPositiveButton("\u78ba\u8a8d", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            U3DSendCallback("OnExit",
                                    "");
                        }
                    });
            builder.setNegativeButton("\u53d6\u6d88", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            builder.setMessage("\u786e\u8ba4\u9000\u51fa\u5417\uff1f");
            builder.setTitle("\u63d0\u793a");
            builder.setPositiveButton("\u786e\u8ba4", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            U3DSendCallback("OnExit",
                                    "");

                        }
                    });
            builder.setNegativeButton("\u53d6\u6d88", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        builder.create().show();
    }

    // Sends a callback message to the Unity game object
    public void U3DSendCallback(String funName, String funParms) {
        // A null parameter is replaced so Unity always receives a string.
        if (funParms == null) {
            funParms = "";
        }
        UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT_NAME, funName, funParms);
    }

    private void initEngine(){
        // Configuration order matters: listener, cloud mode, recording folder under the app files
        // dir, server, offline source, VAD model and both VAD times are set before the init JSON
        // is built and createEngine runs. Any exception is only printed, leaving mSingEngine null
        // if newInstance failed or set but not fully created otherwise.
        mThread = new Thread(){
            @Override
            public void run() {
                try {
                    mSingEngine = SingEngine.newInstance(UnityPlayerActivityEx.this);
                    mSingEngine.setListener(UnityPlayerActivityEx.this);
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    mSingEngine.setWavPath(AiUtil.getFilesDir(getApplicationContext()).getPath() + "/record_temp/");
                    mSingEngine.setServerAPI("ws://trial.cloud.ssapi.cn:8080");
                    mSingEngine.setOffLineSource(OffLineSourceEnum.SOURCE_EN);
                    mSingEngine.setOpenVad(true,"vad.0.1.bin");
                    mSingEngine.setFrontVadTime(7500L);
                    mSingEngine.setBackVadTime(7500L);
                    JSONObject cfgJson=mSingEngine.buildInitJson(UserInfoConfig.APPKEY,UserInfoConfig.SECERTKEY);
                    mSingEngine.setNewCfg(cfgJson);
                    mSingEngine.createEngine();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }


    /**
     * Affects only the exit dialog texts in onBackPressed.
     */
    public void SetTraditionalChinese(boolean enable){
        isTraditional  = enable;
    }

    /**
     * Shortcut for word scoring through the four-argument overload.
     */
    public void start(String RefText,String wavPath){
        start(RefText,wavPath,true,Config.TYPE_WORD);
    }

    /**
     * The scoring type comes only from coreType; isWord plays no part here. Any exception,
     * including one from an engine that is not yet created, is reported to Unity as OnRecordError
     * with the exception text.
     */
    public void start(String RefText,String wavPath,boolean isWord,String coreType){
        isH5 = false;
        try {
            JSONObject cfg=new JSONObject();
            cfg.put("coreType",coreType)
                    .put("refText",RefText);
            JSONObject cfgJson=mSingEngine.buildStartJson(Config.UserID,cfg);
            mSingEngine.setStartCfg(cfgJson);
            mSingEngine.startWithPCM(wavPath);
        } catch (Exception e) {
            e.printStackTrace();
            U3DSendCallback("OnRecordError", e.toString());
        }
    }

    /**
     * isWord picks TYPE_WORD or TYPE_SENT, and the remaining tuning values are copied into the
     * request unchecked, so the engine decides whether they are valid.
     */
    public void start(String RefText,String wavPath,boolean isWord,int rank,
                      double precision,float ratScale,int phdet,int syllable,int syldet,String punc){
        isH5 = false;
        try {
            JSONObject cfg=new JSONObject();
            cfg.put("coreType",isWord?Config.TYPE_WORD:Config.TYPE_SENT)
                    .put("refText",RefText)
                    .put("rank",rank)
                    .put("precision",precision)
                    .put("ratScale",ratScale)
                    .put("phdet",phdet)
                    .put("syllable",syllable)
                    .put("syldet",syldet)
                    .put("punc",punc);
            JSONObject cfgJson=mSingEngine.buildStartJson(Config.UserID,cfg);
            mSingEngine.setStartCfg(cfgJson);
            mSingEngine.startWithPCM(wavPath);
        } catch (Exception e) {
            e.printStackTrace();
            U3DSendCallback("OnRecordError", e.toString());
        }
    }

    /**
     * Empty protected hook run after a front or back VAD timeout in non-H5 mode; subclasses can
     * override it.
     */
    protected void stopSingEngineSuccess(){

    }

    /**
     * Forwards the scoring result from the server to Unity.
     */
    protected void getResultFromServer(JSONObject data){
        U3DSendCallback("OnRecordResult", data.toString());
    }

    /**
     * Code 0 counts as a normal end and sends nothing; any other code forwards only the message
     * text as OnRecordError.
     */
    protected void getResultFromServerError(int resultCode, String message){
        if(resultCode!=0) {
            Log.d(TAG, "getResultFromServerError: ");
            U3DSendCallback("OnRecordError", message);
        }
    }

    /**
     * Playback is stopped first so the recording does not overlap it; type "0" selects word
     * scoring and any other value sentence scoring, and a null type throws. Only JSONException is
     * caught, so a missing engine fails out of this method instead of replying to Unity.
     */
    public void starRecord(String type, String text) throws JSONException {
        isH5 = true;
        Log.e(TAG, "startRecord\u88ab\u8c03\u7528\u4e86 -> " + type + ", " + text);
        stopPlay();
        JSONObject cfg = new JSONObject();
        try {

            cfg.put("coreType", type.equals("0") ? Config.TYPE_WORD : Config.TYPE_SENT)
                    .put("refText", text)
                    .put("typeThres",0)
                    .put("phdet",1).put("syldet",1)
                    .put("rank",100);

            JSONObject cfgJson = mSingEngine.buildStartJson(Config.UserID, cfg);
            mSingEngine.setStartCfg(cfgJson);
            // Unlike the start overloads, this records live through start() rather than scoring a
            // given file path.
            mSingEngine.start();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "\u6784\u5efa\u6d4b\u8bc4\u53c2\u6570\u5931\u8d25:" + e.getMessage());
        }
    }

    /**
     * The score arrives later through onResult, routed by the current isH5 value.
     */
    public void stopRecord() {
        Log.e(TAG, "\u505c\u6b62\u6d4b\u8bc4------");
        mSingEngine.stop();
    }

    public void startPlay(){
        // Setting isH5 here means results that arrive later are sent in the H5 reply format.
        isH5=true;
        Log.e(TAG, "\u5f00\u59cb\u64ad\u653e\u5f55\u97f3------");
        mSingEngine.playWithInterrupt();
    }

    public void stopPlay(){
        Log.e(TAG, "\u505c\u6b62\u64ad\u653e\u5f55\u97f3------");
        mSingEngine.stopPlayBack();
    }

    public void deallocEngine() {
        mSingEngine.delete();
    }

    /**
     * Real-time partial results are ignored; only final results from onResult are forwarded.
     */
    @Override
    public void onRealTimeEval(JSONObject jsonObject) {

    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onResult(JSONObject jsonObject) {
        // H5 replies are "status|score|message": with overall 85 the reply is "0|85|" plus a fixed
        // text, and any JSONException yields "1|0|" plus the exception message.
        if (isH5) {
            Log.e(TAG, "7. \u8bc4\u6d4b\u7ed3\u679c\u56de\u8c03 ---- " + jsonObject.toString());
            int score = 0;
            try {
                score = jsonObject.getJSONObject("result").getInt("overall");
                // This throws JSONException when tokenId is missing, and result.overall does the
                // same, so such a result is answered with status 1 and score 0.
                jsonObject.getString("tokenId");
                String reply = "0|" + score + "|\u7a7a";
                Log.e(TAG,reply);
                UnityPlayer.UnitySendMessage("UniWebViewObject", "OnXSReturn", reply);
            } catch (JSONException e) {
                e.printStackTrace();
                UnityPlayer.UnitySendMessage("UniWebViewObject", "OnXSReturn", "1|0|" + e.getMessage());
            }
        } else {
            Log.e(TAG, "onResult: "+jsonObject.toString());
            // Non-H5 mode forwards the whole result JSON unchanged as OnRecordResult.
            getResultFromServer(jsonObject);
        }
    }

    @Override
    public void onEnd(int i, String s) {
        // In H5 mode end codes are not reported; the reply comes from onResult or a timeout
        // callback.
        if (!isH5){
            Log.e(TAG,"onEnd:["+i+"]  message: "+s);
            getResultFromServerError(i,s);
        }
    }

    @Override
    public void onUpdateVolume(int i) {

    }

    @Override
    public void onFrontVadTimeOut() {
        // H5 mode cancels on the callback thread and replies with status 1 and score 0, while
        // non-H5 mode cancels on the UI thread, guarded against a null engine, and then runs the
        // hook.
        if (isH5) {
            mSingEngine.cancel();
            String reply = "1|0|\u524d\u7f6e\u8d85\u65f6";
            Log.e(TAG,reply);
            UnityPlayer.UnitySendMessage("UniWebViewObject", "OnXSReturn", reply);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSingEngine!=null){
                        mSingEngine.cancel();
                    }
                    stopSingEngineSuccess();
                }
            });
        }
    }

    @Override
    public void onBackVadTimeOut() {
        // No cancel is issued here, and H5 mode ignores this timeout.
        if (!isH5)
            stopSingEngineSuccess();
    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {

    }

    @Override
    public void onRecordLengthOut() {
        // Only H5 mode reacts: the session is cancelled and a status 1, score 0 reply is sent;
        // non-H5 mode does nothing.
        if (isH5) {
            mSingEngine.cancel();
            String reply = "1|0|\u8bc4\u6d4b\u8d85\u65f6";
            Log.e(TAG,reply);
            UnityPlayer.UnitySendMessage("UniWebViewObject", "OnXSReturn", reply);
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPlayCompeleted() {

    }

    @Override
    public void onRecordStop() {

    }
}
