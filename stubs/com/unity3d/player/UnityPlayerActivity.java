/*
 * Stand-in for the Unity engine's activity, a host program that is not on this machine. Like the
 * engine's activity it shows one focusable view, standing where the player view would be, and
 * gives it focus.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View playerView = new View(this);
        playerView.setFocusable(true);
        playerView.setFocusableInTouchMode(true);
        setContentView(playerView);
        playerView.requestFocus();
    }
}
