package com.vallalor.loom.test.testtypes;

/**
 * Desktop end-to-end tests for pre-commit validation.
 */
public interface PreCommitE2EDesktopTests extends PreCommitTests  {
	/**
	 * Hides PreCommitTests.NAME for types implementing this desktop end-to-end marker.
	 */
	String NAME = "PreCommitE2EDesktopTests";
}
