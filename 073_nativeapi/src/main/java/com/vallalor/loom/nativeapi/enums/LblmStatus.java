/*
 * Client-side states of login-based licence management.
 */
package com.vallalor.loom.nativeapi.enums;

/** Whether login-based licence management is off, on, or required. */
public enum LblmStatus {
	disabled,
	enabled,
	required
}
