/*
 * Client-side kinds of active licence.
 */
package com.vallalor.loom.nativeapi.enums;

/** Kind of licence that is active, as the client sees it. */
public enum ActiveLicenseType {
	noLicense,
	fulfillment,
	atrChain
}
