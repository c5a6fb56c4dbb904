/*
 * Supplies a fixed platform value, always the string android.
 */
package com.renrimex.blockchain.apputils;

public class RequestParamsManager {
    
    /**
     * The platform sent with each request.
     */
    public static String getOS() {
        return "android";
    }
}
