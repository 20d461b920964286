package com.vallalor.loom.test.testtypes;

/**
 * A test that measures the performance of a module with a single thread.
 * The performance should be reported as a time consumed in a test.
 */
public interface ModulePerformanceTests {
	/**
	 * Spelled like the interface name, but a rename does not change this string.
	 */
	String NAME = "ModulePerformanceTests";
}
