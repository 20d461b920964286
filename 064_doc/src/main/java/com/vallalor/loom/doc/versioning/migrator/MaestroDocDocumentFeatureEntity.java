/*
 * Carries one numbered format version of a document part. The constructor passes null as the
 * migrator, because such parts change by version number and not by a migration step. getVersion
 * narrows the stored version back to NumericalVersion. The cast holds because the constructor
 * accepts only that type.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.Map;

/**
 * A format version of one of the document's parts (flow, display settings, metadata).
 */
public class MaestroDocDocumentFeatureEntity extends DocumentFeatureEntity {

    public MaestroDocDocumentFeatureEntity(String id, DocumentFeatureGroup documentFeatureGroup,
                                           NumericalVersion version,
                                           MaestroSoftwareVersion firstSoftwareVersionSupportedIn,
                                           Map<String, String> baseMessages) {
        super(id, documentFeatureGroup, version, firstSoftwareVersionSupportedIn, null, baseMessages);
    }

    @Override
    public NumericalVersion getVersion() {
        return (NumericalVersion) super.getVersion();
    }
}
