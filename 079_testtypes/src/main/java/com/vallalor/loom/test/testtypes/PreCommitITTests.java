package com.vallalor.loom.test.testtypes;

/**
 * Integration tests for pre-commit validation.
 */
public interface PreCommitITTests extends PreCommitTests {
	/**
	 * Hides PreCommitTests.NAME, and implementers are also PreCommitTests by inheritance.
	 */
	String NAME = "PreCommitITTests";
}
