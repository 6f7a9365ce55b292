package com.sdk.base.framework.config;

/**
 * Shared defaults of the framework. Every BackgroundTask copies defaultFlag when it is constructed.
 */
public class Defaults {
    /**
     * Tasks already constructed keep their copy, so a change affects only later ones.
     */
    public static Boolean defaultFlag = false;
}
