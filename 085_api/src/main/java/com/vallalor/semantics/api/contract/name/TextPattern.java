/*
 * Holds a list of regular-expression strings; Jackson reads it from the JSON key pattern, not
 * regexps.
 */
package com.vallalor.semantics.api.contract.name;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TextPattern {
    public final List<String> regexps;

    @JsonCreator
    public TextPattern(@JsonProperty("pattern") List<String> regexps) {
        this.regexps = regexps;
    }
}
