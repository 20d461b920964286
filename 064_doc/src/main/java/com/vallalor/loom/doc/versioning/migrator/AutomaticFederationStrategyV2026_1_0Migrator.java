/*
 * Accepts node-property content only when it holds an AutomaticFederationStrategy, then passes it
 * through: upgrade returns the same object unchanged, and canDowngrade answers true once the check
 * passes.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.google.common.base.Preconditions;
import com.vallalor.loom.doc.fileformat.v2026_1_0.AutomaticFederationStrategy;

public class AutomaticFederationStrategyV2026_1_0Migrator extends NodePropertyMigrator {

    @Override
    public void check(NodePropertyContent content) {
        // Throws IllegalArgumentException for any other content type, and also when getContent()
        // returns null, since instanceof is false on null.
        Preconditions.checkArgument(content.getContent() instanceof AutomaticFederationStrategy);
    }

    @Override
    public NodePropertyContent upgrade(NodePropertyContent content) {
        check(content);
        return content;
    }

    @Override
    public boolean canDowngrade(NodePropertyContent content) {
        check(content);
        return true;
    }
}
