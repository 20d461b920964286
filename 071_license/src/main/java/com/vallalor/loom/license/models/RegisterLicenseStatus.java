/*
 * Outcomes of registering a license: success, or a missing first name or organization.
 */
package com.vallalor.loom.license.models;

public enum RegisterLicenseStatus {
    Success,
    MissingFirtName,
    MissingOrganization,
}
