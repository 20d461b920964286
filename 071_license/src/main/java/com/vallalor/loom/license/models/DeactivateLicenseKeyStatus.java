/*
 * Result of deactivating a license key: either success or failure.
 */
package com.vallalor.loom.license.models;

public enum DeactivateLicenseKeyStatus {
    Success,
    Failed,
}
