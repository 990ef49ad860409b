/*
 * Callback contract for the application-level hooks that MultiApplication forwards to the
 * TYPE_APPLICATION component obtained from ReflectFactory.
 */
package com.multi.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    public void onApplicationCreate(Application application);

    public void onApplicationAttachBaseContext(Context context);

    public void onApplicationConfigurationChanged(Configuration newConfig);
}
