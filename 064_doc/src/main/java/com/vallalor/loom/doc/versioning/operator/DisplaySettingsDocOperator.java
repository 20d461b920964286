/*
 * Reports the oldest product version the display settings part needs; the argument is never read,
 * so the answer is always MAESTRO_2018_1_1, even for null.
 */
package com.vallalor.loom.doc.versioning.operator;

import com.vallalor.loom.doc.maestrodocument.DisplaySettings;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

/**
 * What the display settings part's content allows of its format version: any version can hold
 * the layout settings.
 */
public class DisplaySettingsDocOperator {

    public MaestroSoftwareVersion getMinimumSoftwareVersion(DisplaySettings displaySettings) {
        return MaestroReleasedVersions.MAESTRO_2018_1_1;
    }
}
