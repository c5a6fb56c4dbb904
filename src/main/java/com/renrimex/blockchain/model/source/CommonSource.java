/*
 * Keeps the current user's guid in a static field that the whole process shares.
 */
package com.renrimex.blockchain.model.source;

/**
 * The signed-in user, kept in memory. The app's sign-in hands the guid over with setGuid.
 */
public class CommonSource {
    
    private static String sGuid;
    
    public static void setGuid(String guid) {
        sGuid = guid;
    }
    
    /**
     * The signed-in user's guid, null before sign-in.
     */
    public static String getGuid() {
        return sGuid;
    }
    
    /**
     * An empty guid counts as signed out, the same as null.
     */
    public static boolean hadLogined() {
        return sGuid != null && !sGuid.isEmpty();
    }
}
