/*
 * Declares the two capability modes; values() returns Allow before Deny.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

@SuppressWarnings("WeakerAccess")
public enum CapabilityMode {
    Allow,
    Deny,
}
