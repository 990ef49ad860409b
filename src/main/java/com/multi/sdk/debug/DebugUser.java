/*
 * Debug implementation of IAccount that checks whether a host app wires up the SDK's calls and
 * activity callbacks. The constructor runs initSdk, which shows the log popup and marks the first
 * check. It then registers an activity listener whose lifecycle callbacks log a numbered check and
 * mark it passed in DebugFloatLog. onCreate also starts an accelerometer listener that hides or
 * shows the log popup when the device is turned face down. The account methods log and forward to
 * DebugAdapter, except pause, which only records its check.
 */
package com.multi.sdk.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.multi.sdk.IAccount;
import com.multi.sdk.IActivityListener;
import com.multi.sdk.LoginResult;
import com.multi.sdk.MultiSDK;
import com.multi.sdk.utils.StringUtils;

import java.util.Map;

public class DebugUser implements IAccount
{

    /**
     * The Constant UPDATE_TIME.
     */
    private static final int UPDATE_TIME = 100; // 100毫秒

    /**
     * The debug.
     */
    public static boolean debug = false;

    /**
     * The Constant TAG.
     */
    private static final String TAG = "MultiSDKLog";
    
    /**
     * 判断Log信息状态的显示和隐藏的变量.
     */
    private int LOG_INVISIBLE = 1;

    /**
     * 上次检测的时间点.
     */
    private long lastTime;
    

    /**
     * 传感器管理器.
     */
    private SensorManager sm;

    /**
     * The mySensorListener.
     */
    private SensorEventListener mySensorListener;

    /**
     * The sensor.
     */
    private Sensor sensor;

    /**
     * The x.
     */
    private float x;

    /**
     * The y.
     */
    private float y;

    /**
     * The z.
     */
    private float z;

    private Activity mActivity = null;

    public DebugUser(Activity activity)
    {
        this.mActivity = activity;
        // Runs before the listener is registered, so case 0 is marked during construction, before
        // any lifecycle callback arrives.
        initSdk();

        MultiSDK.getInstance().setActivityListener(new IActivityListener()
        {
            
            @Override
            public void onConfigurationChanged(Configuration newConfig)
            {
                
            }

            @Override
            public void onNewIntent(Intent intent, Activity activity) 
            {
                
            }

            @Override
            public void onBackPressed(Activity activity) 
            {
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:20\nDescription:onBackPressed\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                // In every checkpoint, the index passed to markPassed is the logged CaseNo minus
                // one; here CaseNo 20 gives 19.
                DebugFloatLog.getInstance().markPassed(19);
            }

            @Override
            public void onCreate(Bundle savedInstanceState, Activity activity) 
            {
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:14\nDescription:onCreate\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                DebugFloatLog.getInstance().markPassed(13);
                // The sensor listener is registered only here, so sm and mySensorListener stay
                // null until onCreate reaches this listener.
                GetSensorManager(mActivity);
            }

            public void GetSensorManager(Context context) 
            {
                // The context passed in is the Activity stored at construction.
                sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                mySensorListener = new SensorEventListener()
                {

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy)
                    {

                    }

                    @Override
                    public void onSensorChanged(SensorEvent event)
                    {
                       
                        long currentUpdateTime = System.currentTimeMillis();

                        // 两次检测的时间间隔
                        long timeInterval = currentUpdateTime - lastTime;

                        // 判断是否达到了检测时间间隔
                        if (timeInterval < UPDATE_TIME)
                        {

                            return;
                        }

                        lastTime = currentUpdateTime;

                        x = event.values[SensorManager.DATA_X];
                        y = event.values[SensorManager.DATA_Y];
                        z = event.values[SensorManager.DATA_Z];
                        // 手机翻转切换Log悬浮窗的显示和隐藏
                        if(z>5)
                        {
                            if(!DebugFloatLog.popupWindow.isShowing())
                            {
                                LOG_INVISIBLE = 2;
                                return;
                            }
                            if(LOG_INVISIBLE == 2)
                            {
                                LOG_INVISIBLE = 1;
                            }
                        }
                        // Face down (z below -5) acts on the state left by the last face-up
                        // reading: if the popup was showing it is hidden, and if it was hidden it
                        // is shown, so each face-up-then-face-down turn toggles it. Readings
                        // between -5 and 5, such as the device on its edge, change nothing, and
                        // repeated face-down readings repeat the same call.
                        if(z<-5)
                        {
                            if(LOG_INVISIBLE == 1)
                            {
                                DebugFloatLog.getInstance().hidePopupWindow();
                            }
                            if(LOG_INVISIBLE == 2)
                            {
                                DebugFloatLog.getInstance().showPopupWindow();
                            }
                        }
                    }

                };
                // 注册listener，第三个参数是检测的采样频率
                sm.registerListener(mySensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
                
                
            }

            @Override
            public void onDestroy(Activity activity) 
            {
                // sm is assigned only in onCreate, so this call expects onCreate to have run first
                // through this listener.
                sm.unregisterListener(mySensorListener);
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:21\nDescription:onDestroy\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                DebugFloatLog.getInstance().markPassed(20);
            
            }

            @Override
            public void onPause(Activity activity) 
            {
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:17\nDescription:onPause\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                DebugFloatLog.getInstance().markPassed(16);
                
            }

            @Override
            public void onStart(Activity activity) 
            {
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:15\nDescription:onStart\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                DebugFloatLog.getInstance().markPassed(14);
            }

            @Override
            public void onResume(Activity activity) 
            {
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:16\nDescription:onResume\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                DebugFloatLog.getInstance().markPassed(15);
               
            }

            @Override
            public void onStop(Activity activity)
            {
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:19\nDescription:onStop\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                DebugFloatLog.getInstance().markPassed(18);
            }

            @Override
            public void onRestart(Activity activity) 
            {
                Log.i(TAG, "=============DDLMultiSDKCheckLog============");
                Log.i(TAG, "CaseNo:18\nDescription:onRestart\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
                DebugFloatLog.getInstance().markPassed(17);
                
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data, Activity cxt)
            {

            }
        });
    }

    private void initSdk()
    {
        debug = true;
        // Shows the log panel before case 0 is marked, so it is visible from construction.
        DebugFloatLog.getInstance().showPopupWindow();

        Toast.makeText(mActivity, "\u624b\u673a\u7ffb\u8f6c\u53ef\u4ee5\u5207\u6362\u9690\u85cf\u6216\u663e\u793aLog\u60ac\u6d6e\u7a97", Toast.LENGTH_LONG).show();
        Log.i(TAG, "=============DDLMultiSDKCheckLog============");
        Log.i(TAG,
                "CaseNo:1\nDescription:" + " \u521d\u59cb\u5316\u6210\u529f, sdk \u7248\u672c\u53f7 =  " + MultiSDK.getInstance().getSDKVersionInfo().getVersion()
                        + "\n=============DDLMultiSDKCheckLog============");
        DebugFloatLog.getInstance().markPassed(0);

    }

    @Override
    public final void login()
    {
        Log.i(TAG, "\u63a5\u5165\u767b\u5f55\u6210\u529f");
        // Passes the Activity stored at construction, not a caller-supplied one; logout and exit
        // below do the same, while the other forwarding methods pass their argument.
        DebugAdapter.getInstance().login(mActivity);
    }

    @Override
    public final void logout(Activity cxt)
    {
        Log.i(TAG, "\u63a5\u5165\u767b\u51fa\u6210\u529f");
        DebugAdapter.getInstance().logout(mActivity);
    }

    @Override
    public final void showFloatWindow(Activity cxt)
    {
        DebugAdapter.getInstance().showFloatWindow(cxt);
    }

    @Override
    public final void hideFloatWindow(Activity cxt)
    {
        DebugAdapter.getInstance().hideFloatWindow(cxt);
    }

    @Override
    public final void destoryFloatWindow(Activity cxt)
    {
        DebugAdapter.getInstance().destoryFloatWindow(cxt);
        Log.i(TAG, "\u63a5\u5165\u9500\u6bc1\u60ac\u6d6e\u7a97\u6210\u529f");
        
    }

    @Override
    public final void accountSwitch(Activity cxt)
    {
        Log.i(TAG, "\u63a5\u5165\u5207\u6362\u8d26\u53f7\u6210\u529f");
        DebugAdapter.getInstance().accountSwitch(cxt);
    }

    @Override
    public final void exit(Activity cxt)
    {
        Log.i(TAG, "\u63a5\u5165\u9000\u51fa\u6210\u529f");
        DebugAdapter.getInstance().exit(mActivity);
    }

    @Override
    public final void pause(Activity cxt)
    {
        Log.i(TAG, "\u63a5\u5165\u6682\u505c\u6e38\u620f\u6210\u529f");
        Log.i(TAG, "=============DDLMultiSDKCheckLog============");
        Log.i(TAG, "CaseNo:12\nDescription:\u6682\u505c\u9875\u63a5\u5165\u6210\u529f \n=============DDLMultiSDKCheckLog============");
        // Unlike the other account methods, nothing is forwarded to DebugAdapter; the call only
        // logs and marks its check.
        DebugFloatLog.getInstance().markPassed(11);
    }

    @Override
    public final void submitData(Map<String, String> params, Activity cxt)
    {
        Log.i(TAG, "\u63a5\u5165\u63d0\u4ea4\u6e38\u620f\u6570\u636e\u6210\u529f");
        DebugAdapter.getInstance().submitData(params, cxt);
    }

    @Override
    public final boolean isFuncitonSupport(String funcType)
    {
        // An empty name returns false; a null name would also give false below, since every
        // comparison calls equals on the literal.
        if (StringUtils.isEmpty(funcType))
        {
            return false;
        }

        // Exact, case-sensitive match against the nine method names this class forwards or
        // handles; any other name, such as setLoginResult, is reported as unsupported.
        return "login".equals(funcType) || "showFloatWindow".equals(funcType) || "destoryFloatWindow".equals(funcType)
                || "hideFloatWindow".equals(funcType) || "logout".equals(funcType) || "exit".equals(funcType) || "submitData".equals(funcType)
                || "accountSwitch".equals(funcType) || "pause".equals(funcType);
    }

    @Override
    public void setLoginResult(LoginResult loginResult)
    {
        
    }

}
