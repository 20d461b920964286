/*
 * Outcomes of activating a license key: success, or a missing or invalid product key.
 */
package com.vallalor.loom.license.models;

public enum ActivateLicenseKeyStatus {
    Success,
    MissingProductKey,
    InvalidProductKey,
}
