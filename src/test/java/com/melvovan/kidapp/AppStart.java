package com.melvovan.kidapp;

import backend.SdkBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;

/**
 * The README's start: with the back-end stand-in running, Robolectric, as the host, starts the app
 * through its manifest (MultiApplication, then the launcher activity created and resumed).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SdkBackend backend = App.startBackend();
        try {
            UnityPlayerActivityEx activity = App.launch();
            System.out.println("Started " + activity.getApplication().getClass().getName() + ", then "
                    + activity.getLocalClassName());
        } finally {
            backend.stop();
        }
    }
}
