package com.vallalor.loom.test.testtypes;

/**
 * Performance tests that run against the web environment.
 */
public interface WebPerformanceTests {
	/**
	 * Stands alone, so implementing it does not make a class a PerformanceTests.
	 */
	String NAME = "WebPerformanceTests";
}
