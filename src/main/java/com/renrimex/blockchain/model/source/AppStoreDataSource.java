/*
 * Declares the store's backend jobs: those taking a GeneralCallback report a result or a failure,
 * the rest only send.
 */
package com.renrimex.blockchain.model.source;

import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;

import java.util.ArrayList;

/**
 * The app store's calls to the backend.
 */
public interface AppStoreDataSource {
    
    void incTodayDownload(GeneralCallback<ArrayList<ApkInfo>> callback);
    
    void appStoreDownloadList(GeneralCallback<ArrayList<AppStoreData>> callback);
    
    void appDownloadReward(String type, String taskId, GeneralCallback<TmSdkInfo> callback);
    
    void incDownloadReward(String type, String taskId, int currentNumber, String step, String videoType, GeneralCallback<TmSdkInfo> callback);
    
    /**
     * No callback, so the caller cannot learn whether the report arrived; the same holds for
     * cpdReport and uploadTMSDKInstallTask.
     */
    void intWallDownloadProgress(AppStoreData apkObj);
    
    void cpdReport(AppStoreData apkObj);
    
    void uploadTMSDKInstallTask(String type, ApkInfo apkInfo);
    
    void incWatchRewardVideoCount(String type, GeneralCallback<TmSdkInfo> callback);
    
    /**
     * Takes no callback; the tests find its result in Config.sRecentAppList and in local storage.
     */
    void getRecent30AppList();
}
