package com.melvovan.kidapp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.Backend;

/**
 * The README's start: with the back-end stand-in running, Robolectric, as the host, starts the app
 * through its manifest (MultiApplication, then the launcher activity created and resumed).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        UnityPlayerActivityEx activity = App.launch();
        System.out.println("Started " + activity.getApplication().getClass().getName() + ", then "
                + activity.getLocalClassName());
    }
}
