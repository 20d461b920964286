package com.vallalor.loom.test.testtypes;

/**
 * ITs built for executing ad hoc exploratory testing.
 */
public interface ExploratoryTests {
	/**
	 * Matches the simple interface name, so keep both in step when renaming.
	 */
	String NAME = "ExploratoryTests";
}
