/*
 * Immutable localized name with a weight and a primary flag, built by Jackson through the
 * annotated creator.
 */
package com.vallalor.semantics.api.contract.name;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Name {
	public final String locale;
	public final String name;
	public final double weight;
	public final boolean isPrimary;
	
	/**
	 * weight and isPrimary are primitives, so JSON input that lacks them yields 0.0 and false
	 * rather than null.
	 */
	@JsonCreator
	public Name(@JsonProperty("locale") String locale, @JsonProperty("name") String name, @JsonProperty("weight") double weight, @JsonProperty("isPrimary") boolean isPrimary) {
		this.locale = locale;
		this.name = name; 
		this.weight = weight;
		this.isPrimary = isPrimary;
	}
}
