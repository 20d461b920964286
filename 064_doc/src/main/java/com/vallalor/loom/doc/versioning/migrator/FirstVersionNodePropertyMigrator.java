/*
 * Validates node property content against one class, returns it unchanged on upgrade, and decides
 * downgrades with the predicate supplied at construction.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.fileformat.NodeProperty;

import com.google.common.base.Preconditions;

import java.util.function.Predicate;

/**
 * The migrator of a node property type's first version. Before that version the property did
 * not exist: it can be dropped when dropping it changes nothing the flow does, as the given test
 * says.
 */
public class FirstVersionNodePropertyMigrator extends NodePropertyMigrator {
    private final Class<? extends NodeProperty> versionClass;
    private final Predicate<NodeProperty> droppable;

    public FirstVersionNodePropertyMigrator(Class<? extends NodeProperty> versionClass,
                                            Predicate<NodeProperty> droppable) {
        this.versionClass = versionClass;
        this.droppable = droppable;
    }

    @Override
    public void check(NodePropertyContent content) {
        // isInstance accepts subclasses of versionClass and is false for null content, so null
        // fails here too.
        Preconditions.checkArgument(versionClass.isInstance(content.getContent()));
    }

    @Override
    public NodePropertyContent upgrade(NodePropertyContent content) {
        check(content);
        return content;
    }

    @Override
    public boolean canDowngrade(NodePropertyContent content) {
        // check runs first, so content of the wrong class throws rather than reaching the
        // predicate; the ForeignKey managers pass property -> true, which makes every checked
        // property droppable.
        check(content);
        return droppable.test(content.getContent());
    }
}
