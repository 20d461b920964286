/*
 * Gives the shared numbered-version base the metadata group, the metadata id prefix and two
 * versions. The base builds the entities metadata.1.0 and metadata.1.1 from these in the
 * constructor.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The format versions of the document metadata ("maestroMetadata" entry). Metadata 1.1 lists
 * the document features the flow uses.
 */
public class MetadataDocMigratorManager extends MaestroDocMigratorManager {

    public MetadataDocMigratorManager() {
        super(DocumentFeatureGroup.Metadata, "metadata", versions());
    }

    private static Map<NumericalVersion, MaestroSoftwareVersion> versions() {
        // LinkedHashMap keeps insertion order, and the base turns that into list order. 1.0 must
        // therefore be put before 1.1 for the lookups that rely on oldest-first order.
        Map<NumericalVersion, MaestroSoftwareVersion> versions = new LinkedHashMap<>();
        versions.put(new NumericalVersion(1, 0), MaestroReleasedVersions.MAESTRO_2018_1_1);
        versions.put(new NumericalVersion(1, 1), MaestroReleasedVersions.MAESTRO_2020_1_3);
        return versions;
    }
}
