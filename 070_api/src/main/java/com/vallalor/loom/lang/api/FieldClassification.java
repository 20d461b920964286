/*
 * Has two values, and OutputField uses user when none is given.
 */
package com.vallalor.loom.lang.api;

/** Whether an output column is the user's data or the high-watermark column an incremental run adds. */
public enum FieldClassification {
    user,
    highwatermark
}
