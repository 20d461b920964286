package com.vallalor.loom.test.testtypes;

/**
 * Tests for post-commit validation that will run DB-less, and will be executed on each commit.
 */
public interface PostCommitNonDBTests extends PostCommitTests  {
	/**
	 * Hides PostCommitTests.NAME, which is reachable only by qualifying it inside this package.
	 */
	String NAME = "PostCommitNonDBTests";
}
