/*
 * Abstract contract implemented by every manager here: it holds one group and its ordered entity
 * list, with no state of its own.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;

import java.util.List;

/**
 * Knows the versions of one document feature group: each version's entity, in the order of the
 * product versions that support them.
 */
public abstract class MigratorManager {

    public abstract DocumentFeatureGroup getDocumentFeatureGroup();

    /** The group's entities, oldest version first. */
    public abstract List<DocumentFeatureEntity> getDocumentFeatureEntities();
}
