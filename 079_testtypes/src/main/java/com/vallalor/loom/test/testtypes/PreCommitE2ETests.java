package com.vallalor.loom.test.testtypes;

/**
 * End-to-end tests for pre-commit validation.
 */
public interface PreCommitE2ETests extends PreCommitTests  {
	/**
	 * Hides PreCommitTests.NAME; this type is not a parent of the desktop or web variants.
	 */
	String NAME = "PreCommitE2ETests";
}
