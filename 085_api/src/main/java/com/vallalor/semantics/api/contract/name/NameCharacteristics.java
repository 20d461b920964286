/*
 * Jackson-built wrapper around the TextPattern for a name, read from the JSON key pattern.
 */
package com.vallalor.semantics.api.contract.name;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NameCharacteristics {
	public final TextPattern pattern;

	@JsonCreator
	public NameCharacteristics(@JsonProperty("pattern") TextPattern pattern) {
		this.pattern = pattern;
	}
}
