/*
 * Walks compiled expression trees through the children that IExpressionWithChildren nodes expose.
 * find runs a recursive preorder search, contains reduces it to a boolean, and replace builds a
 * new tree along the path to one node.
 */
package com.vallalor.loom.lang.expressions;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.IExpressionWithChildren;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Searching and rewriting compiled expression trees.
 */
public final class ExpressionTrees {
    private ExpressionTrees() {
    }

    /** The first node (depth first, parents before children) that matches. */
    public static Optional<CompiledExpression> find(CompiledExpression root, Predicate<CompiledExpression> test) {
        // A null root, or a null child met during the walk, ends that branch with no match.
        if (root == null) {
            return Optional.empty();
        }
        if (test.test(root)) {
            return Optional.of(root);
        }
        if (root instanceof IExpressionWithChildren) {
            for (CompiledExpression child : ((IExpressionWithChildren) root).getChildren()) {
                Optional<CompiledExpression> found = find(child, test);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return Optional.empty();
    }

    public static boolean contains(CompiledExpression root, Predicate<CompiledExpression> test) {
        return find(root, test).isPresent();
    }

    /**
     * A copy of the tree in which the node {@code target} (compared by identity) is replaced by
     * {@code replacement}; nodes not on the path to it are shared with the original.
     */
    public static CompiledExpression replace(CompiledExpression root, CompiledExpression target, CompiledExpression replacement) {
        if (root == target) {
            return replacement;
        }
        // Leaves and subtrees that do not hold the target are returned as they are, so only nodes
        // on the path to the target get copied. For example, in A(B, C(D)) with target D and
        // replacement R, the result is A'(B, C'(R)), and B is the same object as before.
        if (!(root instanceof IExpressionWithChildren) || !contains(root, e -> e == target)) {
            return root;
        }
        List<CompiledExpression> children = new ArrayList<>();
        for (CompiledExpression child : ((IExpressionWithChildren) root).getChildren()) {
            children.add(replace(child, target, replacement));
        }
        // The new children go on the copy, so the original node keeps its children.
        CompiledExpression copy = root.copy();
        ((IExpressionWithChildren) copy).replaceChildren(children);
        return copy;
    }
}
