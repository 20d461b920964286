package com.vallalor.loom.test.testtypes;

/**
 * Scale Tests should be tagged with this interface.
 */
public interface ScaleTests {
	/**
	 * A compile-time constant equal to the simple name of this interface.
	 */
	String NAME = "ScaleTests";
}
