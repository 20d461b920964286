package com.elverel.db.annotations;

/**
 * Defines the supported feature sets
 */
public enum Features {
	/**
	 * Adds Hibernate and the necessary transactions aspects.
	 */
	HIBERNATE_AND_TX,
	/**
	 * Adds core transactions support without Hibernate
	 */
	BASIC_TX,
	/**
	 * Only add basic DataSourceOptions and APIs for retrieval of the classes
	 */
	NONE,
}
