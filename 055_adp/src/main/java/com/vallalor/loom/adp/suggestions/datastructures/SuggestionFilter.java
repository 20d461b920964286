/*
 * Jackson builds it through the annotated constructor. If the suggestionScope key is missing, the
 * scope is null.
 */
package com.vallalor.loom.adp.suggestions.datastructures;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Narrows a suggestion request; read from the request JSON key suggestionScope. */
public class SuggestionFilter
{
    @JsonProperty("suggestionScope")
    public final SuggestionScope suggestionScope;

    @JsonCreator
    public SuggestionFilter(@JsonProperty("suggestionScope") SuggestionScope suggestionScope)
    {
        this.suggestionScope = suggestionScope;
    }
}
