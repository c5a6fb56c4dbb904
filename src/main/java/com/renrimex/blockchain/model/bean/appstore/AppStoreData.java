/*
 * Carries one app-store entry that Gson fills by field name, so renaming a field stops that key
 * from being read; every value, sizes and version codes included, stays a String and is never
 * parsed here.
 */
package com.renrimex.blockchain.model.bean.appstore;

import java.util.List;

/**
 * An app of the app-store download list, as the backend sends it.
 */
public class AppStoreData {
    
    private String taskId;
    private String action;
    private String package_md5;
    private String pid;
    private String icon;
    /**
     * The only list field: it is null when the key is absent and may be empty; the tests expect
     * cpdReport to send both of these as an empty image value, and a three-item list as a,b,c.
     */
    private List<String> image;
    private String app_name;
    private String package_name;
    private String file_size;
    private String version;
    private String version_code;
    private String description;
    private String url;
    private String show;
    /**
     * show, click, download and install are opaque strings; the tests expect cpdReport to send
     * them back as plain form fields.
     */
    private String click;
    private String download;
    private String install;
    
    public String getTaskId() {
        return taskId;
    }
    
    public String getAction() {
        return action;
    }
    
    public String getPackage_md5() {
        return package_md5;
    }
    
    public String getPid() {
        return pid;
    }
    
    public String getIcon() {
        return icon;
    }
    
    public List<String> getImage() {
        return image;
    }
    
    public String getApp_name() {
        return app_name;
    }
    
    public String getPackage_name() {
        return package_name;
    }
    
    public String getFile_size() {
        return file_size;
    }
    
    public String getVersion() {
        return version;
    }
    
    public String getVersion_code() {
        return version_code;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getShow() {
        return show;
    }
    
    public String getClick() {
        return click;
    }
    
    public String getDownload() {
        return download;
    }
    
    public String getInstall() {
        return install;
    }
}
