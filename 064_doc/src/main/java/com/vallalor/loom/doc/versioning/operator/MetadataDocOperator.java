package com.vallalor.loom.doc.versioning.operator;

import com.vallalor.loom.doc.maestrodocument.MaestroDocumentMetadata;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

/**
 * What the metadata part's content allows of its format version: metadata describes the flow, so
 * any version can hold it.
 */
public class MetadataDocOperator {

    public MaestroSoftwareVersion getMinimumSoftwareVersion(MaestroDocumentMetadata metadata) {
        return MaestroReleasedVersions.MAESTRO_2018_1_1;
    }
}
