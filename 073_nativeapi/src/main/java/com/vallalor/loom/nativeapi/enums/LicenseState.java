/*
 * Client-side licence states, one for each state the engine reports.
 */
package com.vallalor.loom.nativeapi.enums;

/** Licence state as the client sees it. */
public enum LicenseState {
	noLicense,
	trialActive,
	trialExpired,
	graceActive,
	maintExpiredTrialOk,
	maintExpired,
	licenseOk,
	licenseExpired,
	atrExpired,
	licenseError,
	licenseUnknown
}
