/*
 * Declares the numbered format versions of the "displaySettings" entry and passes them, with the
 * feature group, to MaestroDocMigratorManager.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The format versions of the display settings ("displaySettings" entry).
 */
public class DisplaySettingsDocMigratorManager extends MaestroDocMigratorManager {

    public DisplaySettingsDocMigratorManager() {
        super(DocumentFeatureGroup.DisplaySettings, "displaySettings", versions());
    }

    private static Map<NumericalVersion, MaestroSoftwareVersion> versions() {
        // A LinkedHashMap keeps the versions in insertion order. The only entry maps format 1.0 to
        // the base release.
        Map<NumericalVersion, MaestroSoftwareVersion> versions = new LinkedHashMap<>();
        versions.put(new NumericalVersion(1, 0), MaestroReleasedVersions.MAESTRO_2018_1_1);
        return versions;
    }
}
