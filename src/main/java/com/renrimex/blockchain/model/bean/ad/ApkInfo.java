/*
 * Carries one app entry that Gson fills by field name, so each name must match its JSON key
 * exactly, underscore in package_md5 included.
 */
package com.renrimex.blockchain.model.bean.ad;

/**
 * An app of the incentive download list, as the backend sends it.
 */
public class ApkInfo {
    
    /**
     * A key the JSON lacks leaves its field null; nothing here checks that uniqueKey or pkg is
     * present.
     */
    private String uniqueKey;
    private String pkg;
    private String action;
    private String package_md5;
    private String title;
    private String subTitle;
    private String downloadUrl;
    private String iconUrl;
    private String apkPath;
    
    public String getUniqueKey() {
        return uniqueKey;
    }
    
    public String getPkg() {
        return pkg;
    }
    
    public String getAction() {
        return action;
    }
    
    public String getPackage_md5() {
        return package_md5;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getSubTitle() {
        return subTitle;
    }
    
    public String getDownloadUrl() {
        return downloadUrl;
    }
    
    public String getIconUrl() {
        return iconUrl;
    }
    
    public String getApkPath() {
        return apkPath;
    }
}
