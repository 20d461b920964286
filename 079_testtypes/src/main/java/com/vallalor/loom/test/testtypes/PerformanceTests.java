package com.vallalor.loom.test.testtypes;

/**
 * Categorize tests that run for performance purposes.
 */
public interface PerformanceTests {
	/**
	 * WebPerformanceTests neither extends this type nor shares this constant.
	 */
	String NAME = "PerformanceTests";
}
