/*
 * Catalogue of software versions with lookups over them. Each version is a shared constant, and a
 * private array of released ones feeds the ordered list, the string lookup and the released check.
 * The far-future version is kept out of that array and is handled apart in each method, gated by a
 * feature flag for the current version and the released check. Lookup by string accepts that
 * future string whatever the flag's state. A string not in the catalogue is logged and rejected
 * with an exception instead of yielding a result.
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
 * This is a helper class to help deal with the concerns around maestro versions and
 * what versions have been released to the public.
 */
public class MaestroReleasedVersions {
  /**
   * Used only to record an unknown version string just before the lookup throws.
   */
  private static Logger LOGGER = LoggerFactory.getLogger(MaestroReleasedVersions.class);

  // Version used when the future feature flag is enabled.
  public static final MaestroSoftwareVersion MAESTRO_FUTURE =
      new MaestroSoftwareVersion(2200, 1, 1, "2200.1.1");

  /**
   * Each constant pairs its numeric parts with the matching text, and the string lookup compares
   * only that text, so the two must agree.
   */
  public static final MaestroSoftwareVersion MAESTRO_2018_1_1 =
      new MaestroSoftwareVersion(2018, 1, 1, "2018.1.1");

  public static final MaestroSoftwareVersion MAESTRO_2018_1_2 =
      new MaestroSoftwareVersion(2018, 1, 2, "2018.1.2");

  public static final MaestroSoftwareVersion MAESTRO_2018_2_1 =
      new MaestroSoftwareVersion(2018, 2, 1, "2018.2.1");

  public static final MaestroSoftwareVersion MAESTRO_2018_2_2 =
      new MaestroSoftwareVersion(2018, 2, 2, "2018.2.2");

  public static final MaestroSoftwareVersion MAESTRO_2018_2_3 =
      new MaestroSoftwareVersion(2018, 2, 3, "2018.2.3");

  public static final MaestroSoftwareVersion MAESTRO_2018_3_1 =
      new MaestroSoftwareVersion(2018, 3, 1, "2018.3.1");

  public static final MaestroSoftwareVersion MAESTRO_2018_3_2 =
      new MaestroSoftwareVersion(2018, 3, 2, "2018.3.2");

  public static final MaestroSoftwareVersion MAESTRO_2018_3_3 =
      new MaestroSoftwareVersion(2018, 3, 3, "2018.3.3");

  public static final MaestroSoftwareVersion MAESTRO_2019_1_1 =
      new MaestroSoftwareVersion(2019, 1, 1, "2019.1.1");

  public static final MaestroSoftwareVersion MAESTRO_2019_1_2 =
      new MaestroSoftwareVersion(2019, 1, 2, "2019.1.2");

  public static final MaestroSoftwareVersion MAESTRO_2019_1_3 =
      new MaestroSoftwareVersion(2019, 1, 3, "2019.1.3");

  public static final MaestroSoftwareVersion MAESTRO_2019_1_4 =
      new MaestroSoftwareVersion(2019, 1, 4, "2019.1.4");

  public static final MaestroSoftwareVersion MAESTRO_2019_2_1 =
      new MaestroSoftwareVersion(2019, 2, 1, "2019.2.1");

  public static final MaestroSoftwareVersion MAESTRO_2019_2_2 =
      new MaestroSoftwareVersion(2019, 2, 2, "2019.2.2");

  public static final MaestroSoftwareVersion MAESTRO_2019_2_3 =
      new MaestroSoftwareVersion(2019, 2, 3, "2019.2.3");

  public static final MaestroSoftwareVersion MAESTRO_2019_3_1 =
      new MaestroSoftwareVersion(2019, 3, 1, "2019.3.1");

  public static final MaestroSoftwareVersion MAESTRO_2019_3_2 =
      new MaestroSoftwareVersion(2019, 3, 2, "2019.3.2");

  public static final MaestroSoftwareVersion MAESTRO_2019_4_1 =
      new MaestroSoftwareVersion(2019, 4, 1, "2019.4.1");

  public static final MaestroSoftwareVersion MAESTRO_2019_4_2 =
      new MaestroSoftwareVersion(2019, 4, 2, "2019.4.2");

  public static final MaestroSoftwareVersion MAESTRO_2020_1_1 =
      new MaestroSoftwareVersion(2020, 1, 1, "2020.1.1");

  public static final MaestroSoftwareVersion MAESTRO_2020_1_2 =
      new MaestroSoftwareVersion(2020, 1, 2, "2020.1.2");

  public static final MaestroSoftwareVersion MAESTRO_2020_1_3 =
      new MaestroSoftwareVersion(2020, 1, 3, "2020.1.3");

  public static final MaestroSoftwareVersion MAESTRO_2020_1_4 =
      new MaestroSoftwareVersion(2020, 1, 4, "2020.1.4");

  public static final MaestroSoftwareVersion MAESTRO_2020_1_5 =
      new MaestroSoftwareVersion(2020, 1, 5, "2020.1.5");

  public static final MaestroSoftwareVersion MAESTRO_2020_2_1 =
      new MaestroSoftwareVersion(2020, 2, 1, "2020.2.1");

  public static final MaestroSoftwareVersion MAESTRO_2020_2_2 =
      new MaestroSoftwareVersion(2020, 2, 2, "2020.2.2");

  public static final MaestroSoftwareVersion MAESTRO_2020_3_1 =
      new MaestroSoftwareVersion(2020, 3, 1, "2020.3.1");

  public static final MaestroSoftwareVersion MAESTRO_2020_3_2 =
      new MaestroSoftwareVersion(2020, 3, 2, "2020.3.2");

  public static final MaestroSoftwareVersion MAESTRO_2020_3_3 =
      new MaestroSoftwareVersion(2020, 3, 3, "2020.3.3");

  public static final MaestroSoftwareVersion MAESTRO_2020_4_1 =
      new MaestroSoftwareVersion(2020, 4, 1, "2020.4.1");

  public static final MaestroSoftwareVersion MAESTRO_2021_1_1 =
      new MaestroSoftwareVersion(2021, 1, 1, "2021.1.1");

  public static final MaestroSoftwareVersion MAESTRO_2021_1_2 =
      new MaestroSoftwareVersion(2021, 1, 2, "2021.1.2");

  public static final MaestroSoftwareVersion MAESTRO_2021_1_3 =
      new MaestroSoftwareVersion(2021, 1, 3, "2021.1.3");

  public static final MaestroSoftwareVersion MAESTRO_2021_1_4 =
      new MaestroSoftwareVersion(2021, 1, 4, "2021.1.4");

  public static final MaestroSoftwareVersion MAESTRO_2021_2_1 =
      new MaestroSoftwareVersion(2021, 2, 1, "2021.2.1");

  public static final MaestroSoftwareVersion MAESTRO_2021_2_2 =
      new MaestroSoftwareVersion(2021, 2, 2, "2021.2.2");

  public static final MaestroSoftwareVersion MAESTRO_2021_3_1 =
      new MaestroSoftwareVersion(2021, 3, 1, "2021.3.1");

  public static final MaestroSoftwareVersion MAESTRO_2021_3_2 =
      new MaestroSoftwareVersion(2021, 3, 2, "2021.3.2");

  public static final MaestroSoftwareVersion MAESTRO_2021_4_1 =
      new MaestroSoftwareVersion(2021, 4, 1, "2021.4.1");

  public static final MaestroSoftwareVersion MAESTRO_2022_1_1 =
      new MaestroSoftwareVersion(2022, 1, 1, "2022.1.1");

  public static final MaestroSoftwareVersion MAESTRO_2022_1_2 =
      new MaestroSoftwareVersion(2022, 1, 2, "2022.1.2");

  public static final MaestroSoftwareVersion MAESTRO_2022_2_1 =
      new MaestroSoftwareVersion(2022, 2, 1, "2022.2.1");

  public static final MaestroSoftwareVersion MAESTRO_2022_3_1 =
      new MaestroSoftwareVersion(2022, 3, 1, "2022.3.1");

  public static final MaestroSoftwareVersion MAESTRO_2022_4_1 =
      new MaestroSoftwareVersion(2022, 4, 1, "2022.4.1");

  public static final MaestroSoftwareVersion MAESTRO_2023_1_1 =
      new MaestroSoftwareVersion(2023, 1, 1, "2023.1.1");

  public static final MaestroSoftwareVersion MAESTRO_2023_2_1 =
      new MaestroSoftwareVersion(2023, 2, 1, "2023.2.1");

  public static final MaestroSoftwareVersion MAESTRO_2023_3_1 =
      new MaestroSoftwareVersion(2023, 3, 1, "2023.3.1");

  /**
   * From here on the third number is 0 instead of starting at 1.
   */
  public static final MaestroSoftwareVersion MAESTRO_2024_1_0 =
      new MaestroSoftwareVersion(2024, 1, 0, "2024.1.0");

  public static final MaestroSoftwareVersion MAESTRO_2024_2_0 =
      new MaestroSoftwareVersion(2024, 2, 0, "2024.2.0");

  public static final MaestroSoftwareVersion MAESTRO_2025_1_0 =
      new MaestroSoftwareVersion(2025, 1, 0, "2025.1.0");

  public static final MaestroSoftwareVersion MAESTRO_2025_2_0 =
      new MaestroSoftwareVersion(2025, 2, 0, "2025.2.0");

  public static final MaestroSoftwareVersion MAESTRO_2025_3_0 =
        new MaestroSoftwareVersion(2025, 3, 0, "2025.3.0");

  public static final MaestroSoftwareVersion MAESTRO_2026_1_0 =
      new MaestroSoftwareVersion(2026, 1, 0, "2026.1.0");

  /**
   * Newest listed constant, and the one returned as current when the future flag is off.
   */
  public static final MaestroSoftwareVersion MAESTRO_2026_2_0 =
      new MaestroSoftwareVersion(2026, 2, 0, "2026.2.0");

  // Maestro versions that have been released to the public.
  private static MaestroSoftwareVersion[] MAESTRO_VERSIONS = {
          MAESTRO_2018_1_1,
          MAESTRO_2018_1_2,
          MAESTRO_2018_2_1,
          MAESTRO_2018_2_2,
          MAESTRO_2018_2_3,
          MAESTRO_2018_3_1,
          MAESTRO_2018_3_2,
          MAESTRO_2018_3_3,
          MAESTRO_2019_1_1,
          MAESTRO_2019_1_2,
          MAESTRO_2019_1_3,
          MAESTRO_2019_1_4,
          MAESTRO_2019_2_1,
          MAESTRO_2019_2_2,
          MAESTRO_2019_2_3,
          MAESTRO_2019_3_1,
          MAESTRO_2019_3_2,
          MAESTRO_2019_4_1,
          MAESTRO_2019_4_2,
          MAESTRO_2020_1_1,
          MAESTRO_2020_1_2,
          MAESTRO_2020_1_3,
          MAESTRO_2020_1_4,
          MAESTRO_2020_1_5,
          MAESTRO_2020_2_1,
          MAESTRO_2020_2_2,
          MAESTRO_2020_3_1,
          MAESTRO_2020_3_2,
          MAESTRO_2020_3_3,
          MAESTRO_2020_4_1,
          MAESTRO_2021_1_1,
          MAESTRO_2021_1_2,
          MAESTRO_2021_1_3,
          MAESTRO_2021_1_4,
          MAESTRO_2021_2_1,
          MAESTRO_2021_2_2,
          MAESTRO_2021_3_1,
          MAESTRO_2021_3_2,
          MAESTRO_2021_4_1,
          MAESTRO_2022_1_1,
          MAESTRO_2022_1_2,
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
          MAESTRO_2026_2_0
  };

  /**
   * @return a list of all the maestro versions that have been release to the public. This
   * list is ordered with the latest version being the last one in the list.
   */
  public static List<MaestroSoftwareVersion> getOrderedMaestroReleasedVersions() {
    // A fresh list per call, so a caller that changes it leaves the shared array untouched.
    ArrayList<MaestroSoftwareVersion> result = new ArrayList<>();
    for (MaestroSoftwareVersion maestroVersion : MAESTRO_VERSIONS) {
      result.add(maestroVersion);
    }
    // Sorting uses the natural order of MaestroSoftwareVersion, so the result is ordered even if
    // the array is not; the future version is absent because the array lacks it.
    Collections.sort(result);
    return result;
  }

  /**
   * Returns the base released version of Maestro.
   */
  private static MaestroSoftwareVersion getBaseMaestroReleasedVersion() {
    // Fixed at 2018.1.2, not the first entry 2018.1.1.
    return MAESTRO_2018_1_2;
  }

  /** @return {@code true} if the given version is not later than the base released version. */
  public static boolean isBaseMaestroSoftwareVersion(
      MaestroSoftwareVersion softwareVersion) {
    // True when the base version compares at or above the argument: the base itself gives 0, so
    // isBaseMaestroSoftwareVersion(MAESTRO_2018_1_2) is true, and any version that sorts after it
    // is false.
    return getBaseMaestroReleasedVersion().compareTo(softwareVersion) >= 0;
  }

  /**
   * Returns the current maestro version, or the future version when the future feature flag
   * is enabled.
   */
  public static MaestroSoftwareVersion getCurrentMaestroReleasedVersion() {
    // The flag is read on every call, so the answer can change between calls while the process
    // runs.
    if (FeatureFlags.isFutureFeatureFlagEnabled()) {
      return MAESTRO_FUTURE;
    }
    // This constant is in the released array, so IsReleasedMaestroSoftwareVersion of the current
    // version is true with the flag on or off.
    return MAESTRO_2026_2_0;
  }

  /**
   * Looks up a version by its version string; fails the precondition check for unknown strings.
   */
  public static MaestroSoftwareVersion getMaestroSoftwareVersionByVersionString(String versionString) {
    // The future string resolves regardless of the feature flag, so a document naming it can still
    // be read with the flag off.
    if (MAESTRO_FUTURE.getVersionString().equals(versionString)) {
      return MAESTRO_FUTURE;
    }

    // A linear scan in array order; the first entry with equal text is returned, so a duplicate
    // string would hide later entries.
    for (MaestroSoftwareVersion maestroVersion : MAESTRO_VERSIONS) {
      if (maestroVersion.getVersionString().equals(versionString)) {
        return maestroVersion;
      }
    }

    // Also reached for null, since String.equals of null is false and no entry matches.
    LOGGER.error(String.format("Not defined version:%s", versionString));
    // Guava throws IllegalArgumentException here, so control leaves the method and the null below
    // is never handed to a caller.
    Preconditions.checkArgument(false);
    return null;
  }

  /**
   * determines if the given maestro version has been released to the public.
   */
  public static boolean IsReleasedMaestroSoftwareVersion(MaestroSoftwareVersion softwareVersion) {
    // check if the future feature flag is on and the future version is asked for
    if (FeatureFlags.isFutureFeatureFlagEnabled()
        && softwareVersion.compareTo(MAESTRO_FUTURE) == 0) {
      // With the flag on, the future version counts as released even though it is not in the
      // array.
      return true;
    }
    // With the flag off, the future version reaches this loop and, not being in the array,
    // normally ends with false.
    for (MaestroSoftwareVersion maestroVersion : MAESTRO_VERSIONS) {
      // Uses equals, while the future check above uses compareTo, so the two tests depend on
      // different methods of MaestroSoftwareVersion.
      if (maestroVersion.equals(softwareVersion)) {
        return true;
      }
    }
    // Versions built at runtime count as released only if equals matches one of the listed
    // constants.
    return false;
  }
}
