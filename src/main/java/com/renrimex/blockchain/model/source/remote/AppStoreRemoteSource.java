/*
 * Implements the app-store and reward calls of AppStoreDataSource as HTTP requests built with
 * HttpRequestManager, every one with HTTP caching switched off. The callback-based GET calls add
 * the guid from CommonSource as a query parameter and unwrap a ResponseResult: code 1000 hands
 * getData() to the GeneralCallback, and any other outcome goes through the anonymous callback's
 * own onFail, which forwards to the caller. The POST calls put their identifying fields in a
 * string map, turn it into JSON, RSA-encrypt it with RSAClientUtil and send it as blackParams next
 * to the platform. Report-style POSTs ignore the reply, and getRecent30AppList writes its result
 * to LocalObjectManager and Config.sRecentAppList instead of using a callback.
 */
package com.renrimex.blockchain.model.source.remote;

import android.util.Log;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.apputils.RSAClientUtil;
import com.renrimex.blockchain.apputils.RequestParamsManager;
import com.renrimex.blockchain.model.bean.ResponseResult;
import com.renrimex.blockchain.model.bean.ad.ApkInfo;
import com.renrimex.blockchain.model.bean.ad.TmSdkInfo;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.source.AppStoreDataSource;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.DataSourceManager;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.local.LocalObjectManager;
import com.renrimex.common.arch.http.HttpRequestManager;
import com.renrimex.common.arch.http.callback.ACallback;
import com.renrimex.common.arch.http.request.GetRequest;
import com.renrimex.common.arch.http.request.PostRequest;
import com.renrimex.common.tools.convert.JSONUtil;
import com.renrimex.common.tools.system.AndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so each call builds its own request and callback and shares only the static
 * state reached through CommonSource, Config and LocalObjectManager.
 */
public class AppStoreRemoteSource implements AppStoreDataSource {
    
    @Override
    public void incTodayDownload(final GeneralCallback<ArrayList<ApkInfo>> callback) {
        // Endpoint path and host both come from the same Config.SERVER_URLS entry; caching is
        // disabled so every call reaches the server rather than reusing an earlier list.
        GetRequest getRequest = HttpRequestManager.GET(Config.SERVER_URLS.INC_TODAY_DOWNLOAD_LIST.suffix).baseUrl(Config.SERVER_URLS.INC_TODAY_DOWNLOAD_LIST.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .setHttpCache(false);
        getRequest.request(new ACallback<ResponseResult<ArrayList<ApkInfo>>>() {
            @Override
            public void onPreSuccess(ResponseResult<ArrayList<ApkInfo>> apkInfoResponseResult) {
                
            }
    
            // Result rules shared by the callback-based calls: a null caller callback silences
            // everything, a null response is reported as (-1, "error"), and a non-1000 code is
            // reported with the server's own code and message.
            @Override
            public void onSuccess(ResponseResult<ArrayList<ApkInfo>> apkInfoResponseResult) {
                if (callback != null) {
                    if (apkInfoResponseResult != null) {
                        if (apkInfoResponseResult.getCode() == 1000) {
                            // The data list is passed on unchecked, so the caller may receive null
                            // or an empty list even on the success path.
                            callback.onSuccess(apkInfoResponseResult.getData());
                        } else {
                            // Calls this anonymous class's onFail rather than the caller's
                            // directly, so every failure, local or from the network layer, leaves
                            // through one forwarding point.
                            onFail(apkInfoResponseResult.getCode(), apkInfoResponseResult.getMsg());
                        }
                    } else {
                        onFail(-1, "error");
                    }
                }
            }
    
            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    // The second null check is needed because onFail is also invoked directly by
                    // the HTTP layer, not only from onSuccess.
                    callback.onFail(errCode, errMsg);
                }
            }
        });
    }
    
    /**
     * 拉取appStore下载数据
     */
    @Override
    public void appStoreDownloadList(final GeneralCallback<ArrayList<AppStoreData>> callback) {
        // Same shape as incTodayDownload, but adds the MAC address read from the application
        // context obtained through DataSourceManager.
        GetRequest getRequest = HttpRequestManager.GET(Config.SERVER_URLS.APP_STORE_DOWNLOAD_LIST.suffix)
                .baseUrl(Config.SERVER_URLS.APP_STORE_DOWNLOAD_LIST.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("mac", AndroidUtil.getMacAddress(DataSourceManager.getsApplication()))
                .setHttpCache(false);
        getRequest.request(new ACallback<ResponseResult<ArrayList<AppStoreData>>>() {
            @Override
            public void onPreSuccess(ResponseResult<ArrayList<AppStoreData>> arrayListResponseResult) {
                
            }
    
            @Override
            public void onSuccess(ResponseResult<ArrayList<AppStoreData>> arrayListResponseResult) {
                if (callback != null) {
                    if (arrayListResponseResult != null) {
                        // Only code 1000 counts as success; for example a response with code 1001
                        // and message "x" ends as callback.onFail(1001, "x").
                        if (arrayListResponseResult.getCode() == 1000) {
                            callback.onSuccess(arrayListResponseResult.getData());
                        } else {
                            onFail(arrayListResponseResult.getCode(), arrayListResponseResult.getMsg());
                        }
                    } else {
                        onFail(-1, "error");
                    }
                }
            }
    
            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                }
            }
        });
    }
    
    /**
     * 激励视频下载成功
     */
    @Override
    public void appDownloadReward(String type, String taskId, final GeneralCallback<TmSdkInfo> callback) {
        // Without a login nothing is sent and the callback is never called, so callers must not
        // wait for a reply in that state.
        if (CommonSource.hadLogined()) {
            //加密请求参数
            Map<String, String> requestMap = new HashMap<>();
            // Every map value is a string because the map is typed Map<String, String>; these
            // three fields travel only inside the encrypted blackParams, never as plain
            // parameters.
            requestMap.put("guid", CommonSource.getGuid());
            requestMap.put("type", type);
            requestMap.put("taskId", taskId);
            try {
                // JSON conversion, encryption and request building all sit in the try, so if any
                // of them throws, the stack trace is printed and the callback receives neither
                // onSuccess nor onFail.
                String requestStr = JSONUtil.mapToJsonString(requestMap);
                //rsa加密
                String encryptByPublicKeyAsString = RSAClientUtil.encryptByPublicKey(requestStr);
                //http请求
                PostRequest postRequest = HttpRequestManager.POST(Config.SERVER_URLS.APP_DOWNLOAD_REWARD.suffix)
                        .baseUrl(Config.SERVER_URLS.APP_DOWNLOAD_REWARD.baseUrl)
                        .addParam("platform", RequestParamsManager.getOS())
                        .addParam("blackParams", encryptByPublicKeyAsString)
                        .setHttpCache(false);
                // The request body holds only platform and blackParams, so the server must decrypt
                // blackParams to learn which guid, type and taskId the reward is for.
                postRequest.request(new ACallback<ResponseResult<TmSdkInfo>>() {
                    @Override
                    public void onPreSuccess(ResponseResult<TmSdkInfo> responseResult) {
                    }
        
                    @Override
                    public void onSuccess(ResponseResult<TmSdkInfo> responseResult) {
                        if (callback != null) {
                            // Combines the null check and the code check in one condition; the
                            // outcomes match the GET calls: data on 1000, server code and message
                            // otherwise, (-1, "error") on a null response.
                            if (responseResult != null && responseResult.getCode() == 1000) {
                                callback.onSuccess(responseResult.getData());
                            } else if (responseResult != null) {
                                onFail(responseResult.getCode(), responseResult.getMsg());
                            } else {
                                onFail(-1, "error");
                            }
                        }
                    }
        
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 累计下载
     *
     * @param type
     * @param taskId
     * @param currentNumber
     * @param step
     * @param videoType
     * @param callback
     */
    @Override
    public void incDownloadReward(String type, String taskId, int currentNumber, String step, String videoType, final GeneralCallback<TmSdkInfo> callback) {
    
        // Like appDownloadReward, an unlogged call returns silently and never reaches the
        // callback.
        if (CommonSource.hadLogined()) {
            //加密请求参数
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("guid", CommonSource.getGuid());
            requestMap.put("type", type);
            requestMap.put("taskId", taskId);
            // The int is turned into its decimal text because the map only holds strings, so 3 is
            // sent inside the JSON as "3".
            requestMap.put("currentNumber", String.valueOf(currentNumber));
            requestMap.put("step", step);
            requestMap.put("videoType", videoType);
            try {
                String requestStr = JSONUtil.mapToJsonString(requestMap);
                //rsa加密
                String encryptByPublicKeyAsString = RSAClientUtil.encryptByPublicKey(requestStr);
                //http请求
                PostRequest postRequest = HttpRequestManager.POST(Config.SERVER_URLS.INC_DOWNLOAD_REWARD.suffix)
                        .baseUrl(Config.SERVER_URLS.INC_DOWNLOAD_REWARD.baseUrl)
                        .addParam("platform", RequestParamsManager.getOS())
                        .addParam("blackParams", encryptByPublicKeyAsString)
                        .setHttpCache(false);
                // Result handling matches appDownloadReward; only the endpoint and the three extra
                // encrypted fields differ.
                postRequest.request(new ACallback<ResponseResult<TmSdkInfo>>() {
                    @Override
                    public void onPreSuccess(ResponseResult<TmSdkInfo> responseResult) {
    
                    }
    
                    @Override
                    public void onSuccess(ResponseResult<TmSdkInfo> responseResult) {
                        if (callback != null) {
                            if (responseResult != null && responseResult.getCode() == 1000) {
                                callback.onSuccess(responseResult.getData());
                            } else if (responseResult != null) {
                                onFail(responseResult.getCode(), responseResult.getMsg());
                            } else {
                                // Reached when the HTTP layer delivered a null result; reported
                                // with the same (-1, "error") pair the other calls use.
                                onFail(-1, "error");
                            }
                        }
                    }
    
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void intWallDownloadProgress(final AppStoreData apkObj) {
        // Unlike the reward calls this one has no login check and no callback, so it runs whenever
        // called and the caller never learns the outcome.
        try {
            //加密请求参数
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("guid", CommonSource.getGuid());
            // apkObj is dereferenced inside the try, so any exception from these getters is caught
            // and printed like a request error.
            requestMap.put("taskId", apkObj.getTaskId());
            requestMap.put("action", apkObj.getAction());
            requestMap.put("package_md5", apkObj.getPackage_md5());
            String requestStr = JSONUtil.mapToJsonString(requestMap);
            //rsa加密
            String encryptByPublicKeyAsString = RSAClientUtil.encryptByPublicKey(requestStr);
            //http请求
            PostRequest postRequest = HttpRequestManager.POST(Config.SERVER_URLS.INC_WALL_DOWNLOAD_PROGRESS.suffix)
                    .baseUrl(Config.SERVER_URLS.INC_WALL_DOWNLOAD_PROGRESS.baseUrl)
                    .addParam("platform", RequestParamsManager.getOS())
                    .addParam("blackParams", encryptByPublicKeyAsString)
                    .setHttpCache(false);
            // The reply type is Object and all three handlers are empty, so neither the response
            // body nor a failure has any effect here.
            postRequest.request(new ACallback<Object>() {
                @Override
                public void onPreSuccess(Object o) {
                
                }
    
                @Override
                public void onSuccess(Object o) {
                
                }
    
                @Override
                public void onFail(int errCode, String errMsg) {
                
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * CPD上 ===》服务器汇报功能  告知服务器 cpd的所有情况
     *
     * @param apkObj
     */
    @Override
    public void cpdReport(AppStoreData apkObj) {
    
        // Image URLs are joined into one comma-separated string for the plain image parameter; it
        // stays empty when the list is null or empty.
        String imageStr = "";
        if (apkObj.getImage() != null && !apkObj.getImage().isEmpty()) {
            int imageSize = apkObj.getImage().size();
            for (int i = 0; i < imageSize; i++) {
                // A comma follows every item except the last: for ["a", "b", "c"] the loop adds
                // "a,", then "b,", then "c", giving "a,b,c"; a single image gives just "a" with no
                // trailing comma.
                if (i < (imageSize - 1)) {
                    imageStr += apkObj.getImage().get(i) + ",";
                } else {
                    imageStr += apkObj.getImage().get(i);
                }
            }
        }
        
        // The image join runs before this try, so only the work below is covered by the catch.
        try {
            //加密请求参数
            Map<String, String> requestMap = new HashMap<>();
            // Only guid, action and package_md5 are encrypted; all descriptive fields and the
            // show, click, download and install values go in clear as ordinary POST parameters.
            requestMap.put("guid", CommonSource.getGuid());
            requestMap.put("action", apkObj.getAction());
            requestMap.put("package_md5", apkObj.getPackage_md5());
            String requestStr = JSONUtil.mapToJsonString(requestMap);
            //rsa加密
            String encryptByPublicKeyAsString = RSAClientUtil.encryptByPublicKey(requestStr);
            //http请求
            PostRequest postRequest = HttpRequestManager.POST(Config.SERVER_URLS.CPD_REPORT.suffix)
                    .baseUrl(Config.SERVER_URLS.CPD_REPORT.baseUrl)
                    .addParam("platform", RequestParamsManager.getOS())
                    .addParam("blackParams", encryptByPublicKeyAsString)
                    .addParam("pid", apkObj.getPid())
                    .addParam("icon", apkObj.getIcon())
                    .addParam("image", imageStr)
                    .addParam("app_name", apkObj.getApp_name())
                    .addParam("package_name", apkObj.getPackage_name())
                    .addParam("file_size", apkObj.getFile_size())
                    .addParam("version", apkObj.getVersion())
                    .addParam("version_code", apkObj.getVersion_code())
                    .addParam("description", apkObj.getDescription())
                    .addParam("url", apkObj.getUrl())
                    .addParam("show", apkObj.getShow())
                    .addParam("click", apkObj.getClick())
                    .addParam("download", apkObj.getDownload())
                    .addParam("install", apkObj.getInstall())
                    .setHttpCache(false);
            // Fire-and-forget: the empty handlers mean the report is not retried or surfaced on
            // failure.
            postRequest.request(new ACallback<Object>() {
                @Override
                public void onPreSuccess(Object o) {
                
                }
    
                @Override
                public void onSuccess(Object o) {
                
                }
    
                @Override
                public void onFail(int errCode, String errMsg) {
                
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * //上传腾讯任务安装成功得奖励
     *
     * @param type
     * @param apkInfo
     */
    @Override
    public void uploadTMSDKInstallTask(String type, ApkInfo apkInfo) {
        // The login check comes first, so an unlogged call returns before the null check and
        // before any logging.
        if (CommonSource.hadLogined()) {
            if (apkInfo == null) {
                return;
            }
            //加密请求参数
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("guid", CommonSource.getGuid());
            // uniqueKey, pkg, action and package_md5 go inside the encrypted JSON, while the URLs,
            // titles, apkPath and type are sent in clear below.
            requestMap.put("uniqueKey", apkInfo.getUniqueKey());
            requestMap.put("pkg", apkInfo.getPkg());
            requestMap.put("action", apkInfo.getAction());
            requestMap.put("package_md5", apkInfo.getPackage_md5());
            try {
                String requestStr = JSONUtil.mapToJsonString(requestMap);
                Log.d("PopRewardVideo", "ApkDownloadService: ...success_download   title... " + apkInfo.getTitle());
                Log.d("PopRewardVideo", "ApkDownloadService: ...success_download   subTitle... " + apkInfo.getSubTitle());
                Log.d("PopRewardVideo", "ApkDownloadService: ...success_download   mapToJsonString... " + requestStr);
                // Logs both the UTF-8-independent char count and the platform-default byte count
                // of the JSON, which differ when titles or values hold multi-byte characters.
                Log.d("PopRewardVideo", "ApkDownloadService: ...success_download   mapToJsonString... " + requestStr.getBytes().length);
                Log.d("PopRewardVideo", "ApkDownloadService: ...success_download   mapToJsonString.length.... " + requestStr.length());
    
                //rsa加密
                String encryptByPublicKeyAsString = RSAClientUtil.encryptByPublicKey(requestStr);
                //http请求
                PostRequest postRequest = HttpRequestManager.POST(Config.SERVER_URLS.UPLOAD_TMSDK_INSTALL_TASK_URL.suffix)
                        .baseUrl(Config.SERVER_URLS.UPLOAD_TMSDK_INSTALL_TASK_URL.baseUrl)
                        .addParam("platform", RequestParamsManager.getOS())
                        .addParam("blackParams", encryptByPublicKeyAsString)
                        .addParam("downloadUrl", apkInfo.getDownloadUrl())
                        .addParam("iconUrl", apkInfo.getIconUrl())
                        .addParam("title", apkInfo.getTitle())
                        .addParam("apkPath", apkInfo.getApkPath())
                        .addParam("subTitle", apkInfo.getSubTitle())
                        .addParam("type", type)
                        .setHttpCache(false);
                // As with the other reports, the reply is ignored and nothing tells the caller
                // whether the upload succeeded.
                postRequest.request(new ACallback<Object>() {
                    @Override
                    public void onPreSuccess(Object o) {
    
                    }
    
                    @Override
                    public void onSuccess(Object o) {
    
                    }
    
                    @Override
                    public void onFail(int errCode, String errMsg) {
    
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
    
        }
    }
    
    @Override
    public void incWatchRewardVideoCount(String type, final GeneralCallback<TmSdkInfo> callback) {
        // Plain GET with guid and type in the query; unlike the other reward calls it is neither
        // encrypted nor gated on login.
        GetRequest getRequest = HttpRequestManager.GET(Config.SERVER_URLS.INC_COUNT.suffix)
                .baseUrl(Config.SERVER_URLS.INC_COUNT.baseUrl)
                .addParam("guid", CommonSource.getGuid())
                .addParam("type", type)
                .setHttpCache(false);
        getRequest.request(new ACallback<ResponseResult<TmSdkInfo>>() {
            @Override
            public void onPreSuccess(ResponseResult<TmSdkInfo> responseResult) {
        
            }
    
            @Override
            public void onSuccess(ResponseResult<TmSdkInfo> responseResult) {
                if (callback != null) {
                    // Success and failure are resolved in the same way as in appDownloadReward,
                    // using code 1000 as the only success value.
                    if (responseResult != null && responseResult.getCode() == 1000) {
                        callback.onSuccess(responseResult.getData());
                    } else if (responseResult != null) {
                        onFail(responseResult.getCode(), responseResult.getMsg());
                    } else {
                        onFail(-1, "error");
                    }
                }
            }
    
            @Override
            public void onFail(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg);
                }
            }
        });
    }
    
    /**
     * 获取三十个推荐到应用列表
     */
    @Override
    public void getRecent30AppList() {
        
        // No guid or other parameter is added, so every client gets the same list from this
        // endpoint.
        final GetRequest getRequest = HttpRequestManager.GET(Config.SERVER_URLS.GET_RECENT_APP_LIST.suffix).baseUrl(Config.SERVER_URLS.GET_RECENT_APP_LIST.baseUrl).setHttpCache(false);
        getRequest.request(new ACallback<ResponseResult<ArrayList<String>>>() {
            @Override
            public void onPreSuccess(ResponseResult<ArrayList<String>> arrayListResponseResult) {
    
            }
    
            @Override
            public void onSuccess(ResponseResult<ArrayList<String>> arrayListResponseResult) {
                // There is no caller callback; a null response, a non-1000 code or a failure
                // simply leaves both stored lists as they were.
                if (arrayListResponseResult != null) {
                    if (arrayListResponseResult.getCode() == 1000) {
                        ArrayList<String> data = arrayListResponseResult.getData();
                        // An empty or null list is skipped so a bad reply cannot wipe the stored
                        // "applist".
                        if (data != null && !data.isEmpty()) {
                            // Clearing before saving makes the stored "applist" an exact copy of
                            // the latest reply rather than a merge with older data.
                            LocalObjectManager.clear("applist");
                            LocalObjectManager.saveList("applist", data);
                            // The in-memory list is merged, not replaced: with sRecentAppList [x,
                            // y] and data [y, z], storage holds [y, z] while sRecentAppList
                            // becomes [x, y, z], keeping entries that left the server list.
                            for (String s : data) {
                                // The contains check skips values already present, so repeated
                                // calls add no duplicates, though each check scans the whole list.
                                if (!Config.sRecentAppList.contains(s)) {
                                    Config.sRecentAppList.add(s);
                                }
                            }
                        }
            
                    }
                }
            }
    
            @Override
            public void onFail(int errCode, String errMsg) {
    
            }
        });
    }
}
