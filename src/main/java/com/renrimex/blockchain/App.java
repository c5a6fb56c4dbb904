/*
 * Gives the data layer the application object at startup, before any screen or request can need
 * it.
 */
package com.renrimex.blockchain;

import android.app.Application;

import com.renrimex.blockchain.model.source.DataSourceManager;

/**
 * The application: hands itself to the data layer when it starts.
 */
public class App extends Application {
    
    @Override
    public void onCreate() {
        super.onCreate();
        DataSourceManager.init(this);
    }
}
