package com.vallalor.loom.test.testtypes;

/**
 * Tests for post-commit validation that will run DB only, and will be executed on each commit.
 */
public interface PostCommitDBTests extends PostCommitTests  {
	/**
	 * Hides the parent's NAME, so references through this type yield this string.
	 */
	String NAME = "PostCommitDBTests";
}
