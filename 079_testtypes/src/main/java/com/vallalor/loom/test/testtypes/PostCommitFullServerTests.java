package com.vallalor.loom.test.testtypes;

/**
 * Tests that require full server installation on the build agent.
 */
public interface PostCommitFullServerTests extends PostCommitTests  {
	/**
	 * Hides PostCommitTests.NAME, but this type is still a subtype of the post-commit group.
	 */
	String NAME = "PostCommitFullServerTests";
}
