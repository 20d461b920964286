package com.vallalor.loom.test.testtypes;

/**
 * Tests for post-commit that will run after each commit, but require DB and Desktop.
 */
public interface PostCommitDBDesktopTests extends PostCommitTests  {
	/**
	 * Hides PostCommitTests.NAME, so implementers see this more specific value.
	 */
	String NAME = "PostCommitDBDesktopTests";
}
