package com.meltavex.android.tv.commonutils;

/**
 * Every call is a no-op, but any string building at the call site still runs.
 */
public final class CLog {

    // Logging is disabled; messages are discarded.
    public static void p( String msg){
    }
}
