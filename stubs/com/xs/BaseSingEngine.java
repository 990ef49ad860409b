/*
 * Stand-in for the speech-scoring SDK, which no registry serves and whose cloud scoring can't be
 * had here: the listeners that the engine answers through.
 */
package com.xs;

import org.json.JSONObject;

public abstract class BaseSingEngine {

    public interface ResultListener {
        void onBegin();

        void onResult(JSONObject result);

        void onEnd(int code, String message);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] buffer, int size);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();
    }

    public interface OnRealTimeResultListener {
        void onRealTimeEval(JSONObject result);
    }
}
