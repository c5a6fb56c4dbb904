/*
 * Holds shared settings: a static list of recent package names, and the backend endpoints as enum
 * constants, each pairing a base URL with a path suffix.
 */
package com.renrimex.blockchain.apputils;

import java.util.ArrayList;
import java.util.List;

public class Config {
    
    /**
     * Package names of the recently recommended apps, filled by getRecent30AppList.
     */
    public static List<String> sRecentAppList = new ArrayList<>();
    
    /**
     * The backend's endpoints. The server is the system property server.url, read once.
     */
    public enum SERVER_URLS {
        INC_TODAY_DOWNLOAD_LIST("incTodayDownloadList"),
        APP_STORE_DOWNLOAD_LIST("appStoreDownloadList"),
        APP_DOWNLOAD_REWARD("appDownloadReward"),
        INC_DOWNLOAD_REWARD("incDownloadReward"),
        INC_WALL_DOWNLOAD_PROGRESS("incWallDownloadProgress"),
        CPD_REPORT("cpdReport"),
        UPLOAD_TMSDK_INSTALL_TASK_URL("uploadTMSDKInstallTask"),
        INC_COUNT("incWatchRewardVideoCount"),
        GET_RECENT_APP_LIST("getRecentAppList");
        
        public final String suffix;
        public final String baseUrl = System.getProperty("server.url", "http://localhost:8080/");
        
        SERVER_URLS(String suffix) {
            this.suffix = suffix;
        }
    }
}
