/*
 * A plain ISourceInfo holding a fixed description. EntityTransformer uses one for the type
 * restrictions it places on input columns.
 */
package com.vallalor.loom.lang.interactionOps;

import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;

/**
 * The source of a type restriction made by the program itself (e.g. the compiler or an
 * interaction), not by an expression of the flow.
 */
public class InteractionOpSourceInfo implements ISourceInfo {
    private final String description;

    public InteractionOpSourceInfo(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
