package com.elverel.tdfs.utils;

/**
 * Holder for some string constants needed throughout the code base.
 */
public class Defaults {

    public static final String CHARSET = "UTF-8";

    /**
     * Leading space: these are appended straight after a name.
     */
    public static final String IS_ALIVE = " is alive";
    public static final String IS_BUSY = " is busy";
    public static final String IS_UNLICENSED = " is unlicensed";
}
