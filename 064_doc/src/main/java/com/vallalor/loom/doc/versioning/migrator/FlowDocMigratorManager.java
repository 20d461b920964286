/*
 * Describes the flow entry's numerical versions by handing the base class a table from each
 * version to the product release that first reads it. The table is rebuilt by each constructor
 * call and ordered from 1.0 upward.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The format versions of the flow ("flow" entry), with the product versions that first read
 * them. Flow 1.8 brought data connections.
 */
public class FlowDocMigratorManager extends MaestroDocMigratorManager {
    /** The version from which a flow may hold data connections. */
    public static final NumericalVersion DATA_CONNECTIONS_VERSION = new NumericalVersion(1, 8);

    public FlowDocMigratorManager() {
        // versions() is static because an instance method cannot be called in the arguments of
        // super(...).
        super(DocumentFeatureGroup.Flow, "flow", versions());
    }

    private static Map<NumericalVersion, MaestroSoftwareVersion> versions() {
        // LinkedHashMap keeps insertion order, so the versions stay in release order even where
        // text order would differ: 1.10 comes after 1.9.
        Map<NumericalVersion, MaestroSoftwareVersion> versions = new LinkedHashMap<>();
        versions.put(new NumericalVersion(1, 0), MaestroReleasedVersions.MAESTRO_2018_1_1);
        versions.put(new NumericalVersion(1, 1), MaestroReleasedVersions.MAESTRO_2018_2_3);
        versions.put(new NumericalVersion(1, 2), MaestroReleasedVersions.MAESTRO_2018_3_1);
        versions.put(new NumericalVersion(1, 3), MaestroReleasedVersions.MAESTRO_2019_1_3);
        versions.put(new NumericalVersion(1, 4), MaestroReleasedVersions.MAESTRO_2019_3_1);
        versions.put(new NumericalVersion(1, 5), MaestroReleasedVersions.MAESTRO_2020_2_1);
        versions.put(new NumericalVersion(1, 6), MaestroReleasedVersions.MAESTRO_2021_4_1);
        versions.put(new NumericalVersion(1, 7), MaestroReleasedVersions.MAESTRO_2022_2_1);
        // Reusing the DATA_CONNECTIONS_VERSION constant keeps this key and the public marker the
        // same version, 1.8, first read by MAESTRO_2023_2_1.
        versions.put(DATA_CONNECTIONS_VERSION, MaestroReleasedVersions.MAESTRO_2023_2_1);
        versions.put(new NumericalVersion(1, 9), MaestroReleasedVersions.MAESTRO_2024_2_0);
        versions.put(new NumericalVersion(1, 10), MaestroReleasedVersions.MAESTRO_2026_1_0);
        return versions;
    }
}
