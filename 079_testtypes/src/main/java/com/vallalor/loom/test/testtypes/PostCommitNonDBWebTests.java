package com.vallalor.loom.test.testtypes;

/**
 * Tests for post-commit that will run after each commit, but require Web environment.
 */
public interface PostCommitNonDBWebTests extends PostCommitTests  {
	/**
	 * Declared here so that it hides, rather than inherits, the parent's constant.
	 */
	String NAME = "PostCommitNonDBWebTests";
}
