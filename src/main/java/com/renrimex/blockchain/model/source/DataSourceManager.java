/*
 * Holds the application in a static field, so code without a Context can reach it; getsApplication
 * gives null until init runs.
 */
package com.renrimex.blockchain.model.source;

import android.app.Application;

public class DataSourceManager {
    
    private static Application sApplication;
    
    /**
     * Called by the application when it starts.
     */
    public static void init(Application application) {
        sApplication = application;
    }
    
    public static Application getsApplication() {
        return sApplication;
    }
}
