/*
 * Declares each released Maestro document version as a constant, plus a separate future version,
 * and answers lookups over them. The private MAESTRO_VERSIONS array is the registry that the
 * ordered list, the string lookup and the released-version check all scan, so a constant that is
 * declared but not placed in it is invisible to those methods. Which version counts as current
 * depends on the future feature flag. Both getCurrentMaestroReleasedVersion and
 * IsReleasedMaestroSoftwareVersion read that flag on each call, so their answers follow its
 * present value.
 */
package com.vallalor.loom.doc.versioning;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FeatureFlags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This file contains Maestro document versions.
 * How to add a new version:
 * 1. Add public static final MaestroSoftwareVersion MAESTRO_xxxx_1_1 = new MaestroSoftwareVersion(major, minor, patch, "xxxx.1.1");
 * Please follow the ascending order
 * 2. Add into MAESTRO_VERSIONS
 * 3. Update getCurrentMaestroReleasedVersion
 */
public class MaestroReleasedVersions {
    private static Logger LOGGER = LoggerFactory.getLogger(MaestroReleasedVersions.class);
    /**
     * Kept out of MAESTRO_VERSIONS, so the ordered list never includes it. Among this class's
     * methods it is returned only by getCurrentMaestroReleasedVersion with the future flag on and
     * by the string lookup of "2200.1.1"; IsReleasedMaestroSoftwareVersion accepts it only with
     * the flag on.
     */
    public static final MaestroSoftwareVersion MAESTRO_FUTURE = new MaestroSoftwareVersion(2200,1,1, "2200.1.1");
    /**
     * Lookups by string match the last constructor argument exactly; for example, "2018.1.1" finds
     * this constant, but "2018.1.01" does not.
     */
    public static final MaestroSoftwareVersion MAESTRO_2018_1_1 = new MaestroSoftwareVersion(2018,1,1, "2018.1.1");
    public static final MaestroSoftwareVersion MAESTRO_2018_1_2 = new MaestroSoftwareVersion(2018,1,2, "2018.1.2");
    public static final MaestroSoftwareVersion MAESTRO_2018_2_1 = new MaestroSoftwareVersion(2018,2,1, "2018.2.1");
    public static final MaestroSoftwareVersion MAESTRO_2018_2_2 = new MaestroSoftwareVersion(2018,2,2, "2018.2.2");
    public static final MaestroSoftwareVersion MAESTRO_2018_2_3 = new MaestroSoftwareVersion(2018,2,3, "2018.2.3");
    public static final MaestroSoftwareVersion MAESTRO_2018_3_1 = new MaestroSoftwareVersion(2018,3,1, "2018.3.1");
    public static final MaestroSoftwareVersion MAESTRO_2018_3_2 = new MaestroSoftwareVersion(2018,3,2, "2018.3.2");
    public static final MaestroSoftwareVersion MAESTRO_2018_3_3 = new MaestroSoftwareVersion(2018,3,3, "2018.3.3");
    public static final MaestroSoftwareVersion MAESTRO_2019_1_1 = new MaestroSoftwareVersion(2019,1,1, "2019.1.1");
    public static final MaestroSoftwareVersion MAESTRO_2019_1_2 = new MaestroSoftwareVersion(2019,1,2, "2019.1.2");
    public static final MaestroSoftwareVersion MAESTRO_2019_1_3 = new MaestroSoftwareVersion(2019,1,3, "2019.1.3");
    public static final MaestroSoftwareVersion MAESTRO_2019_1_4 = new MaestroSoftwareVersion(2019,1,4, "2019.1.4");
    public static final MaestroSoftwareVersion MAESTRO_2019_2_1 = new MaestroSoftwareVersion(2019,2,1, "2019.2.1");
    public static final MaestroSoftwareVersion MAESTRO_2019_2_2 = new MaestroSoftwareVersion(2019,2,2, "2019.2.2");
    public static final MaestroSoftwareVersion MAESTRO_2019_2_3 = new MaestroSoftwareVersion(2019,2,3, "2019.2.3");
    public static final MaestroSoftwareVersion MAESTRO_2019_3_1 = new MaestroSoftwareVersion(2019,3,1, "2019.3.1");
    public static final MaestroSoftwareVersion MAESTRO_2019_3_2 = new MaestroSoftwareVersion(2019,3,2, "2019.3.2");
    public static final MaestroSoftwareVersion MAESTRO_2019_4_1 = new MaestroSoftwareVersion(2019,4,1, "2019.4.1");
    public static final MaestroSoftwareVersion MAESTRO_2019_4_2 = new MaestroSoftwareVersion(2019,4,2, "2019.4.2");
    public static final MaestroSoftwareVersion MAESTRO_2020_1_1 = new MaestroSoftwareVersion(2020,1,1, "2020.1.1");
    public static final MaestroSoftwareVersion MAESTRO_2020_1_2 = new MaestroSoftwareVersion(2020,1,2, "2020.1.2");
    public static final MaestroSoftwareVersion MAESTRO_2020_1_3 = new MaestroSoftwareVersion(2020,1,3, "2020.1.3");
    public static final MaestroSoftwareVersion MAESTRO_2020_1_4 = new MaestroSoftwareVersion(2020,1,4, "2020.1.4");
    public static final MaestroSoftwareVersion MAESTRO_2020_1_5 = new MaestroSoftwareVersion(2020,1,5, "2020.1.5");
    public static final MaestroSoftwareVersion MAESTRO_2020_2_1 = new MaestroSoftwareVersion(2020,2,1, "2020.2.1");
    public static final MaestroSoftwareVersion MAESTRO_2020_2_2 = new MaestroSoftwareVersion(2020,2,2, "2020.2.2");
    public static final MaestroSoftwareVersion MAESTRO_2020_3_1 = new MaestroSoftwareVersion(2020,3,1, "2020.3.1");
    public static final MaestroSoftwareVersion MAESTRO_2020_3_2 = new MaestroSoftwareVersion(2020,3,2, "2020.3.2");
    public static final MaestroSoftwareVersion MAESTRO_2020_3_3 = new MaestroSoftwareVersion(2020,3,3, "2020.3.3");
    public static final MaestroSoftwareVersion MAESTRO_2020_4_1 = new MaestroSoftwareVersion(2020,4,1, "2020.4.1");
    public static final MaestroSoftwareVersion MAESTRO_2021_1_1 = new MaestroSoftwareVersion(2021,1,1, "2021.1.1");
    public static final MaestroSoftwareVersion MAESTRO_2021_1_2 = new MaestroSoftwareVersion(2021,1,2, "2021.1.2");
    public static final MaestroSoftwareVersion MAESTRO_2021_1_3 = new MaestroSoftwareVersion(2021,1,3, "2021.1.3");
    public static final MaestroSoftwareVersion MAESTRO_2021_1_4 = new MaestroSoftwareVersion(2021,1,4, "2021.1.4");
    public static final MaestroSoftwareVersion MAESTRO_2021_2_1 = new MaestroSoftwareVersion(2021,2,1, "2021.2.1");
    public static final MaestroSoftwareVersion MAESTRO_2021_2_2 = new MaestroSoftwareVersion(2021,2,2, "2021.2.2");
    public static final MaestroSoftwareVersion MAESTRO_2021_3_1 = new MaestroSoftwareVersion(2021,3,1, "2021.3.1");
    public static final MaestroSoftwareVersion MAESTRO_2021_3_2 = new MaestroSoftwareVersion(2021,3,2, "2021.3.2");
    public static final MaestroSoftwareVersion MAESTRO_2021_4_1 = new MaestroSoftwareVersion(2021,4,1, "2021.4.1");
    public static final MaestroSoftwareVersion MAESTRO_2022_1_1 = new MaestroSoftwareVersion(2022,1,1, "2022.1.1");
    public static final MaestroSoftwareVersion MAESTRO_2022_1_2 = new MaestroSoftwareVersion(2022,1,2, "2022.1.2");
    public static final MaestroSoftwareVersion MAESTRO_2022_2_1 = new MaestroSoftwareVersion(2022,2,1, "2022.2.1");
    public static final MaestroSoftwareVersion MAESTRO_2022_3_1 = new MaestroSoftwareVersion(2022,3,1, "2022.3.1");
    public static final MaestroSoftwareVersion MAESTRO_2022_4_1 = new MaestroSoftwareVersion(2022,4,1, "2022.4.1");
    public static final MaestroSoftwareVersion MAESTRO_2023_1_1 = new MaestroSoftwareVersion(2023,1,1, "2023.1.1");
    public static final MaestroSoftwareVersion MAESTRO_2023_2_1 = new MaestroSoftwareVersion(2023,2,1, "2023.2.1");
    public static final MaestroSoftwareVersion MAESTRO_2023_3_1 = new MaestroSoftwareVersion(2023,3,1, "2023.3.1");
    /**
     * From here on the patch part is 0, so the lookup string for this release is "2024.1.0", not
     * "2024.1.1".
     */
    public static final MaestroSoftwareVersion MAESTRO_2024_1_0 = new MaestroSoftwareVersion(2024,1,0, "2024.1.0");
    public static final MaestroSoftwareVersion MAESTRO_2024_2_0 = new MaestroSoftwareVersion(2024,2,0, "2024.2.0");
    public static final MaestroSoftwareVersion MAESTRO_2025_1_0 = new MaestroSoftwareVersion(2025,1,0, "2025.1.0");
    public static final MaestroSoftwareVersion MAESTRO_2025_2_0 = new MaestroSoftwareVersion(2025,2,0, "2025.2.0");
    public static final MaestroSoftwareVersion MAESTRO_2025_3_0 = new MaestroSoftwareVersion(2025,3,0, "2025.3.0");
    public static final MaestroSoftwareVersion MAESTRO_2026_1_0 = new MaestroSoftwareVersion(2026,1,0, "2026.1.0");
    public static final MaestroSoftwareVersion MAESTRO_2026_2_0 = new MaestroSoftwareVersion(2026,2,0, "2026.2.0");
    /**
     * This is the newest listed release, and getCurrentMaestroReleasedVersion returns it when the
     * future flag is off, so the two must move together when a release is added.
     */
    public static final MaestroSoftwareVersion MAESTRO_2026_2_4 = new MaestroSoftwareVersion(2026,2,4, "2026.2.4");

    // List the versions here in ascending order
    private static MaestroSoftwareVersion[] MAESTRO_VERSIONS = {MAESTRO_2018_1_1, MAESTRO_2018_1_2,
            MAESTRO_2018_2_1, MAESTRO_2018_2_2, MAESTRO_2018_2_3,
            MAESTRO_2018_3_1, MAESTRO_2018_3_2, MAESTRO_2018_3_3,
            MAESTRO_2019_1_1, MAESTRO_2019_1_2, MAESTRO_2019_1_3, MAESTRO_2019_1_4,
            MAESTRO_2019_2_1, MAESTRO_2019_2_2, MAESTRO_2019_2_3,
            MAESTRO_2019_3_1, MAESTRO_2019_3_2,
            MAESTRO_2019_4_1, MAESTRO_2019_4_2,
            MAESTRO_2020_1_1, MAESTRO_2020_1_2, MAESTRO_2020_1_3, MAESTRO_2020_1_4, MAESTRO_2020_1_5,
            MAESTRO_2020_2_1, MAESTRO_2020_2_2,
            MAESTRO_2020_3_1, MAESTRO_2020_3_2, MAESTRO_2020_3_3,
            MAESTRO_2020_4_1,
            MAESTRO_2021_1_1, MAESTRO_2021_1_2, MAESTRO_2021_1_3, MAESTRO_2021_1_4,
            MAESTRO_2021_2_1, MAESTRO_2021_2_2,
            MAESTRO_2021_3_1, MAESTRO_2021_3_2,
            MAESTRO_2021_4_1,
            MAESTRO_2022_1_1, MAESTRO_2022_1_2,
            MAESTRO_2022_2_1,
            MAESTRO_2022_3_1,
            MAESTRO_2022_4_1,
            MAESTRO_2023_1_1,
            MAESTRO_2023_2_1,
            MAESTRO_2023_3_1,
            MAESTRO_2024_1_0,
            MAESTRO_2024_2_0,
            MAESTRO_2025_1_0,
            MAESTRO_2025_2_0,
            MAESTRO_2025_3_0,
            MAESTRO_2026_1_0,
            MAESTRO_2026_2_0,
            MAESTRO_2026_2_4,
            };

    /**
     * Copies the array into a new ArrayList on each call, so callers may change the returned list
     * without touching the registry. Sorting with compareTo makes the result follow
     * MaestroSoftwareVersion's own ordering even if an entry was placed out of order in the array.
     */
    public static List<MaestroSoftwareVersion> getOrderedMaestroReleasedVersions() {
        ArrayList<MaestroSoftwareVersion> result = new ArrayList<MaestroSoftwareVersion>();
        for (MaestroSoftwareVersion version : MAESTRO_VERSIONS) {
            result.add(version);
        }
        Collections.sort(result);
        return result;
    }

    /**
     * isBaseMaestroSoftwareVersion is the only caller of this method in this class.
     */
    private static MaestroSoftwareVersion getBaseMaestroReleasedVersion() {
        return MAESTRO_2018_1_2;
    }

    /**
     * True for the base version itself, where compareTo returns 0, and for any version that
     * compareTo ranks before it. For example, MAESTRO_2018_1_2 gives true, and MAESTRO_2018_2_1
     * gives false if compareTo follows the array's ascending order.
     */
    public static boolean isBaseMaestroSoftwareVersion(MaestroSoftwareVersion softwareVersion) {
        return  getBaseMaestroReleasedVersion().compareTo(softwareVersion) >= 0;
    }

    public static MaestroSoftwareVersion getCurrentMaestroReleasedVersion() {
        // With the future flag on, every caller gets MAESTRO_FUTURE instead of the newest release.
        if (FeatureFlags.isFutureFeatureFlagEnabled()) {
            return MAESTRO_FUTURE;
        }
        return MAESTRO_2026_2_4;
    }

    public static MaestroSoftwareVersion getMaestroSoftwareVersionByVersionString(String versionString)
    {
        // MAESTRO_FUTURE is matched first and whatever the feature flag's state, unlike in
        // IsReleasedMaestroSoftwareVersion.
        if (MAESTRO_FUTURE.getVersionString().equals(versionString)) {
            return MAESTRO_FUTURE;
        }

        // Linear search by exact string that returns the first match, so a duplicate string would
        // hide the later entry. For example, "2020.3.1" returns MAESTRO_2020_3_1, while an
        // unlisted string such as "2020.3.9" falls through.
        for (MaestroSoftwareVersion version : MAESTRO_VERSIONS) {
            if (version.getVersionString().equals(versionString)) {
                return version;
            }
        }

        // Unknown strings are logged and then rejected: Guava's checkArgument(false) throws
        // IllegalArgumentException, so callers never receive the null below.
        LOGGER.error(String.format("Not defined version:%s", versionString));
        Preconditions.checkArgument(false);

        // This should never be reached as checkArgument will throw an exception
        return null;
    }

    // Indicate whether the version is a defined released maestro version
    public static boolean IsReleasedMaestroSoftwareVersion(MaestroSoftwareVersion softwareVersion) {
        // The future version counts as released only while the flag is on; with the flag off it
        // fails here, is absent from the array, and so gets false. It is compared with compareTo,
        // while array entries are compared with equals.
        if (FeatureFlags.isFutureFeatureFlagEnabled() && softwareVersion.compareTo(MAESTRO_FUTURE) == 0) {
            return true;
        }
        for (MaestroSoftwareVersion version : MAESTRO_VERSIONS) {
            // Matching relies on MaestroSoftwareVersion.equals. When the flag is off, a null
            // argument reaches this loop and never matches, because equals returns false for null.
            if (version.equals(softwareVersion)) {
                return true;
            }
        }

        return false;
    }
}
