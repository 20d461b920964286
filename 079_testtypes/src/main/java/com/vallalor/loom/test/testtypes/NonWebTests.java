package com.vallalor.loom.test.testtypes;

/**
 * Tests that do not require the web environment.
 */
public interface NonWebTests {
	/**
	 * A constant string, usable wherever annotations require a compile-time value.
	 */
	String NAME = "NonWebTests";
}
