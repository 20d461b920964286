package com.vallalor.loom.test.testtypes;

/**
 * Test for pre-commit validation that will run as part of a build.
 */
public interface PreCommitTests {
	/**
	 * Sub-interface constants hide this value rather than extend it.
	 */
	String NAME = "PreCommitTests";
}
