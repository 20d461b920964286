/*
 * Eleven license states, covering no license, trial and grace phases, expiry, error and unknown.
 */
package com.vallalor.loom.license.models;

public enum LicenseState {
    NoLicense,
    TrialActive,
    TrialExpired,
    GraceActive,
    MaintExpiredTrialOK,
    MaintExpired,
    LicenseOK,
    LicenseExpired,
    ATRExpired,
    LicenseError,
    LicenseUnknown,
}
