package com.vallalor.loom.test.testtypes;

/**
 * Web end-to-end tests for pre-commit validation.
 */
public interface PreCommitE2EWebTests extends PreCommitTests {
	/**
	 * Hides PreCommitTests.NAME; this is a sibling of PreCommitE2ETests, not a subtype.
	 */
	String NAME = "PreCommitE2EWebTests";
}
