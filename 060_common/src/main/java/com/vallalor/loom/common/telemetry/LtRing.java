/*
 * Sorts installations into internal, external or unknown audience rings.
 */
package com.vallalor.loom.common.telemetry;

/** Audience ring of the installation sending telemetry. */
public enum LtRing {
    Internal,
    External,
    Unknown
}
