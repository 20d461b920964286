/*
 * Names a single attribute key, SerialColumnName, whose value equals its field name.
 */
package com.elverel.minerva.utils;

public class SelectIntoAttrs {
    static public String SerialColumnName = "SerialColumnName";
}
