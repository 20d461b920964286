package com.vallalor.loom.test.testtypes;

/**
 * Tests for post-commit that will run after each commit, but require DB and Web.
 */
public interface PostCommitDBWebTests extends PostCommitTests  {
	/**
	 * Hides the inherited PostCommitTests.NAME for anything typed as this interface.
	 */
	String NAME = "PostCommitDBWebTests";
}
