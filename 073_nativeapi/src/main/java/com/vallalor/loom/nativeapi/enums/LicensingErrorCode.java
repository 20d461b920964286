/*
 * Client-side kinds of licensing failure reported in an error.
 */
package com.vallalor.loom.nativeapi.enums;

/** Kind of a licensing failure reported to the client. */
public enum LicensingErrorCode {
	general,
	internal,
	setup,
	connect,
	activationExpired,
	activationInvalidKey,
	trialAlreadyActivated,
	registration,
	serviceInstalled,
	serviceNotPresent,
	unlicensed
}
