/*
 * Application subclass that installs MultiDex, keeps a static reference to itself and initialises
 * the SDK plumbing on create. In each of attachBaseContext, onCreate and onConfigurationChanged it
 * reinitialises ReflectFactory and asks it for the TYPE_APPLICATION component. When a component is
 * returned, it forwards the matching callback to it.
 */
package com.multi.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.multi.sdk.thirdSdk.MultiThirdSdk;
import com.multi.sdk.utils.SDKUtils;

public class MultiApplication extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null until then, including during
     * attachBaseContext.
     */
    public static MultiApplication mlt;
    private IApplicationListener iApplicationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mlt = this;
        init();
    }

    public static MultiApplication getInstance(){
        return mlt;
    }

    private void init() {
        MultiThirdSdk.getInstance().init();
        MultiThirdSdk.getInstance().sendPluginThemes("initApplication","");
        SDKUtils.init(this);
        ReflectFactory.getInstance().init(this);
        // The listener is fetched again in every callback rather than reused from the field, so
        // each hook uses whatever component ReflectFactory returns at that moment.
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationCreate(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationAttachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReflectFactory.getInstance().init(this);
        iApplicationListener = (IApplicationListener) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_APPLICATION);
        if (iApplicationListener != null) {
            iApplicationListener.onApplicationConfigurationChanged(newConfig);
        }
    }


}
