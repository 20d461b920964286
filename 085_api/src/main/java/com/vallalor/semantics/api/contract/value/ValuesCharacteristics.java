/*
 * Jackson-built holder for the TextPattern of values, read from the JSON key pattern, with the
 * same shape as NameCharacteristics.
 */
package com.vallalor.semantics.api.contract.value;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.semantics.api.contract.name.TextPattern;

public class ValuesCharacteristics{
	public final TextPattern pattern;
	
	@JsonCreator
	public ValuesCharacteristics(@JsonProperty("pattern") TextPattern pattern) {
		this.pattern = pattern;
	}
}
