/*
 * Registers one connection version instead of a node version. It extends the connection manager
 * base and builds a ConnectionDocumentFeatureEntity with a connection-side first-version migrator.
 * Otherwise it follows the same static-block pattern as the node managers in this package.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version of the SqlConnection feature group: each version's class, the product version that first supports it, and the migrator
 * from the version before it.
 */
public class SqlConnectionMigratorManager extends ConnectionMigratorManager {
    private static final DocumentFeatureGroup FEATURE_GROUP = DocumentFeatureGroup.SqlConnection;
    private static final List<DocumentFeatureEntity> documentFeatureEntities;

    static {
        List<ConnectionDocumentFeatureEntity> entities = new ArrayList<>();
        // The id uses the connection prefix where the node managers use node. The same string is
        // the message key, so changing one means changing both.
        entities.add(new ConnectionDocumentFeatureEntity("connection.v1.SqlConnection", FEATURE_GROUP, com.vallalor.loom.doc.fileformat.v1.SqlConnection.class,
            MaestroReleasedVersions.MAESTRO_2018_1_1, new FirstVersionConnectionMigrator(com.vallalor.loom.doc.fileformat.v1.SqlConnection.class),
            DocumentFeatureMessages.getBaseMessages("connection.v1.SqlConnection")));
        // The list is typed for ConnectionDocumentFeatureEntity but is exposed as
        // List<DocumentFeatureEntity>, through the read-only view, without a cast.
        documentFeatureEntities = Collections.unmodifiableList(entities);
    }

    @Override
    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return FEATURE_GROUP;
    }

    @Override
    public List<DocumentFeatureEntity> getDocumentFeatureEntities() {
        return documentFeatureEntities;
    }
}
