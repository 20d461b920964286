/*
 * Handles the v2026_1_0 form of the property, and each operation first checks the content's type.
 * upgrade returns its input unchanged, and canDowngrade always reports false.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.google.common.base.Preconditions;
import com.vallalor.loom.doc.fileformat.v2026_1_0.SelectedConnectionFederationStrategy;

/**
 * This is the migrator for v2026_1_0 SelectedConnectionFederationStrategy values.
 */
public class SelectedConnectionFederationStrategyV2026_1_0Migrator extends NodePropertyMigrator {

    @Override
    public void check(NodePropertyContent content) {
        // Throws IllegalArgumentException when the wrapped value is not this type, including when
        // it is null.
        Preconditions.checkArgument(content.getContent() instanceof
                SelectedConnectionFederationStrategy);
    }

    @Override
    public NodePropertyContent upgrade(NodePropertyContent content) {
        check(content);
        return content;
    }

    @Override
    public boolean canDowngrade(NodePropertyContent content) {
        check(content);
        return false;
    }
}
