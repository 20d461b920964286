/*
 * Keep or remove, as chosen by a filter step; JSON uses the constant names.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

public enum FilterType {

    KEEP,
    REMOVE
}
