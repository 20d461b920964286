/*
 * Holds one flag, a public field that is false until set.
 */
package com.vallalor.loom.rest.api.licensing;

/** What the program adds to the data engine's licence state. */
public class ExtendedLicenseStateInfo {
    public boolean isProductLicensed;
}
