/*
 * With NODE, the task test expects no field suggestions.
 */
package com.vallalor.loom.adp.suggestions.datastructures;

/** Which suggestions are asked for: those about single fields, those about the node, or both. */
public enum SuggestionScope
{
    FIELD,
    NODE,
    ALL
}
