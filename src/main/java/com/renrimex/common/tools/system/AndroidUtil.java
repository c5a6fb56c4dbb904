/*
 * Reads the Wi-Fi MAC address through WifiManager, using the application context.
 */
package com.renrimex.common.tools.system;

import android.content.Context;
import android.net.wifi.WifiManager;

public class AndroidUtil {
    
    /**
     * The device's Wi-Fi MAC address.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
