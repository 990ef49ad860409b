/*
 * Asks a server whether a newer app build exists. It posts the current version code, channel and
 * app id to the caller's URL. It then passes the reply's url and updateCode to the listener. Every
 * reply or failure ends in one updateCallback call.
 */
package com.multi.sdk.api;

import android.app.Activity;
import android.util.Log;

import com.multi.sdk.IAppUpdateListenter;
import com.multi.sdk.MultiSDK;
import com.multi.sdk.utils.HttpCallBack;
import com.multi.sdk.utils.HttpUtils;
import com.multi.sdk.utils.SDKUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataApi {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static DataApi api;

    /**
     * The first call builds the instance, and each later call returns that same object.
     */
    public static DataApi getInstance () {
        if (api == null) {
            api = new DataApi();
        }

        return api;
    }
    
    public void getUpdateInfoApi (String updateUrl, final Activity activity, final IAppUpdateListenter listenter) {
        
        // Request body: the version code as a decimal string, the current channel, and the SDK app
        // id.
        Map<String,String> map = new HashMap<String, String>();
        map.put("currentApkVersion", String.valueOf(SDKUtils.getVersionCode(activity)));
        map.put("currentChannel", MultiSDK.getInstance().getCurrChannel());
        map.put("appid", MultiSDK.getInstance().getSDKVersionInfo().appid);
        
        HttpUtils.doPost(updateUrl, map, new HttpCallBack() {

            @Override
            public void doSucess(String result) {
                // These defaults reach the listener unchanged if the reply is not valid JSON, so
                // the listener gets an empty url and code 0.
                int updateCode = 0;
                String url = "";
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt and optString give 0 and an empty string for absent keys instead of
                    // throwing.
                    updateCode = json.optInt("updateCode");
                    url = json.optString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                listenter.updateCallback(url, updateCode);
            }

            @Override
            public void doFailure(String msg, int errorCode) {
                Log.e("MuliSDK", "getUpdateInfoApi doFailure");
                // A network failure is reported with the same empty url and code 0 as an
                // unparsable reply.
                listenter.updateCallback("", 0);
            }
        });
        
    }
}
