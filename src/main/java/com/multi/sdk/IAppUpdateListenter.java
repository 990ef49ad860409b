package com.multi.sdk;

/**
 * Used by MultiSDK.checkAppUpdate, which returns without calling anything when updateUrl is unset.
 */
public interface IAppUpdateListenter {

    /**
     * @param downloadUrl
     * @param isMustUpdate 更新类型
     */
    void updateCallback(String downloadUrl, int isMustUpdate);
}
