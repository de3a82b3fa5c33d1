package com.instamojo.android;

/**
 * Stand-in for the Instamojo payment SDK's entry point (the SDK is not served): it only keeps
 * the settings. No payment is ever made through this stand-in.
 */
public class Instamojo {
    private static String baseUrl;
    private static int logLevel;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
