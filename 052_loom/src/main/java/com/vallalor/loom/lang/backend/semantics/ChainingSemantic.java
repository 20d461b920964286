/*
 * Gives each subclass a next transform that it can call without a null check. The constructor
 * swaps a null for a lambda that ignores the namespace, the precompiled node and the edit session.
 */
package com.vallalor.loom.lang.backend.semantics;

import com.vallalor.loom.lang.backend.SemanticsTransform;

/**
 * A semantics transform that does its own work and then hands the model to the transform it
 * wraps. The innermost one wraps nothing (null) and ends the chain with the model as it is.
 */
public abstract class ChainingSemantic implements SemanticsTransform {
    protected final SemanticsTransform next;

    protected ChainingSemantic(SemanticsTransform next) {
        this.next = next == null ? (outputNamespace, logicalModel, precompiledNode, flowEditSession) -> logicalModel : next;
    }
}
