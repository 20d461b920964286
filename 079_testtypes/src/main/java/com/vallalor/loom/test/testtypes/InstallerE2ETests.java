package com.vallalor.loom.test.testtypes;

/**
 * End-to-end tests for the installer.
 */
public interface InstallerE2ETests {
	/**
	 * Implicitly public, static and final, and equal to the interface's simple name.
	 */
	String NAME = "InstallerE2ETests";
}
