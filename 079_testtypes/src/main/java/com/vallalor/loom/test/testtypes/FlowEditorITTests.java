package com.vallalor.loom.test.testtypes;

/**
 * ITs specific to Flow Editor. They are a subset of integration tests.
 *
 * This interface should not be assigned to any tests other than Flow Editor ones.
 */
public interface FlowEditorITTests {
	/**
	 * A compile-time constant, so it can be used in annotation values.
	 */
	String NAME = "FlowEditorITTests";
}
