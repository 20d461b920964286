package com.vallalor.loom.test.testtypes;

/**
 * Tests for post-commit validation that will run DB-less and Desktop, and will be executed on each commit.
 */
public interface PostCommitNonDBDesktopTests extends PostCommitTests  {
	/**
	 * Its own constant hides the parent's, and its value equals this interface's simple name.
	 */
	String NAME = "PostCommitNonDBDesktopTests";
}
