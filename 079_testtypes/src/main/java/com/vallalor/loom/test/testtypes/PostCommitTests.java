package com.vallalor.loom.test.testtypes;

/**
 * Tests for post-commit that will run after each commit.
 */
interface PostCommitTests {
	/**
	 * The interface is package-private, so this constant is reachable only inside the package.
	 */
	String NAME = "PostCommitTests";
}
