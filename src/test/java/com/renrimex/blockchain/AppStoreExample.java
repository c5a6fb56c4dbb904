/*
 * Sets a guid, starts two backend calls through AppStoreRemoteSource, then pumps the Robolectric
 * main looper until both results arrive or about five seconds pass, and prints them. The download
 * list comes back through its callback; the recent apps arrive only as a side effect in
 * Config.sRecentAppList.
 */
package com.renrimex.blockchain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrimex.blockchain.apputils.Config;
import com.renrimex.blockchain.model.bean.appstore.AppStoreData;
import com.renrimex.blockchain.model.source.CommonSource;
import com.renrimex.blockchain.model.source.GeneralCallback;
import com.renrimex.blockchain.model.source.remote.AppStoreRemoteSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The app store's screens, in short: signs in, fetches the download list and the recent apps from
 * the backend at -Dserver.url, and prints them. Not run by mvn test; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStoreExample {
    
    /**
     * Set by either callback; both run on the test thread when the looper is idled, so no locking
     * is needed.
     */
    private boolean listDone;
    
    @Test
    public void run() throws InterruptedException {
        CommonSource.setGuid("demo-guid");
        AppStoreRemoteSource source = new AppStoreRemoteSource();
        source.appStoreDownloadList(new GeneralCallback<ArrayList<AppStoreData>>() {
            @Override
            public void onSuccess(ArrayList<AppStoreData> apps) {
                for (AppStoreData app : apps) {
                    System.out.println("app: " + app.getApp_name() + " (" + app.getPackage_name() + ")");
                }
                listDone = true;
            }
            
            @Override
            public void onFail(int errCode, String errMsg) {
                System.out.println("download list failed: " + errCode + " " + errMsg);
                listDone = true;
            }
        });
        source.getRecent30AppList();
        // At most 100 rounds of 50 ms; the loop stops early once the list callback has run and the
        // recent list is non-empty, so an empty recent list keeps it waiting to the limit.
        for (int i = 0; i < 100 && !(listDone && !Config.sRecentAppList.isEmpty()); i++) {
            Thread.sleep(50);
            // Runs the callbacks that BaseRequest posted; without it Robolectric never runs them.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("recent apps: " + Config.sRecentAppList);
    }
}
