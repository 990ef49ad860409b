/*
 * Stand-in for the Unity engine's player, a host program that is not on this machine. Only the
 * call the app makes is here: a message to a game object is written to the log with tag "Unity",
 * and that log is what a run reads as the game's side.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
