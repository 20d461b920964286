/*
 * Which pieces a custom split keeps.
 */
package com.vallalor.loom.nativeapi.enums;

/** Which pieces a custom split keeps: every piece, the first ones or the last ones. */
public enum CustomSplitMode {
	all,
	first,
	last
}
