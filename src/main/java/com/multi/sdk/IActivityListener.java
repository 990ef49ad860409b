/*
 * Callback contract through which a component receives the host activity's lifecycle events.
 * MultiSDK forwards each of its lifecycle methods to the one registered listener and passes the
 * activity it stored at init.
 */
package com.multi.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityListener {

    public void onNewIntent(Intent intent, Activity activity);

    public void onRestart(Activity activity);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity);

    public void onCreate(Bundle savedInstanceState, Activity activity);

    public void onResume(Activity activity);

    public void onBackPressed(Activity activity);

    /**
     * This is the only callback here that receives no activity.
     */
    public void onConfigurationChanged(Configuration newConfig);

    public void onPause(Activity activity);

    public void onStart(Activity activity);

}
