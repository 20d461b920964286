package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableSet;

/**
 * Reads the rows whose control field is above the highest value already in the output
 * (resolvedValue).
 */
public class IncrementalMaxOutputStrategy extends IncrementalConfig {
    private final String controlField;
    private final String resolvedValue;
    private final ImmutableSet<String> wildcardUnionIncrementalFields;

    public IncrementalMaxOutputStrategy(boolean shouldApplyIncremental, String controlField, String resolvedValue,
                                        ImmutableSet<String> wildcardUnionIncrementalFields) {
        super(shouldApplyIncremental);
        this.controlField = controlField;
        this.resolvedValue = resolvedValue;
        this.wildcardUnionIncrementalFields = wildcardUnionIncrementalFields;
    }

    public String getControlField() {
        return controlField;
    }

    public String getResolvedValue() {
        return resolvedValue;
    }

    public ImmutableSet<String> getWildcardUnionIncrementalFields() {
        return wildcardUnionIncrementalFields;
    }
}
