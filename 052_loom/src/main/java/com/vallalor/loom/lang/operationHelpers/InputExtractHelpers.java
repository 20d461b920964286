/*
 * Decides from an input's physical entity whether it reads an extract. It looks at the "class"
 * attribute of the entity's connection and matches it exactly against a fixed set.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;

import java.util.Map;
import java.util.Set;

/**
 * Helpers for inputs that read an extract (a Hyper file): the whole extract is local, so it is
 * read in full and keeps its full field list.
 */
public final class InputExtractHelpers {
    private static final Set<String> EXTRACT_CONNECTION_CLASSES = Set.of("hyper", "dataengine");

    private InputExtractHelpers() {
    }

    /** True for a physical entity whose connection is of an extract class. */
    public static boolean isExtractEntity(PhysicalEntity physicalEntity) {
        // A missing link anywhere in the chain (entity, physical model, connection, attributes or
        // class) gives false rather than an exception.
        if (physicalEntity == null || physicalEntity.getPhysicalModel() == null) {
            return false;
        }
        Connection connection = physicalEntity.getPhysicalModel().getConnection();
        Map<String, String> attributes = connection == null ? null : connection.getConnectionAttributes();
        // Set.contains is case-sensitive, so a class spelled with other casing is not treated as
        // an extract.
        return attributes != null && attributes.get("class") != null
                && EXTRACT_CONNECTION_CLASSES.contains(attributes.get("class"));
    }
}
