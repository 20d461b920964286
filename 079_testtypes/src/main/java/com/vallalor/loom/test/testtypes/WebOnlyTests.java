package com.vallalor.loom.test.testtypes;

/**
 * Run this test with Web-Only environment.
 */
public interface WebOnlyTests {
	/**
	 * Unrelated to NonWebTests by type, and each marker carries its own name.
	 */
	String NAME = "WebOnlyTests";
}
