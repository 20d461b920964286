package com.vallalor.loom.common.helper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class compares version strings.
 */
public class VersionHelper {

  public static Logger s_logger = LoggerFactory.getLogger(VersionHelper.class);
  /**
   * A major part of 1 to 4 digits, a dot, then the minor part. The full pattern adds a third part,
   * which the comparison ignores.
   */
  public static final String VERSION_PATTERN = "\\A\\d{1,4}\\.\\d+\\Z";
  public static final String FULL_VERSION_PATTERN = "\\A\\d{1,4}\\.\\d+\\.\\d+\\Z";

  /**
   * Return true/false if the currentVersion version is greater than or equal to the minimumVersion.
   *
   * This check compares by year and version only, it does NOT check the release #.
   *
   *
   * This class is most useful for checking if we're running in a build that is >= the first tableau build we
   * use -- assuming we have the version numbers.
   *
   * @param minimumVersion The minimum version we want to compare with
   * @param versionToCompare The current tableau version
   * @return true if versionToCompare is >= minimumVersion
   */
  public static boolean isMinimumVersion(String minimumVersion, String versionToCompare) {
    s_logger.debug(String.format("Checking if current version %s meets the minimum version of %s",
      versionToCompare, minimumVersion));

    int[] minArray = getVersionArray(minimumVersion);
    int[] versionArray = getVersionArray(versionToCompare);

    // Majors decide first, and minors only when majors are equal. Example: min "2023.1" against
    // "2022.3" gives false, and against "2023.1.5" gives true.
    if (minArray[0] != versionArray[0]) {
      return minArray[0] < versionArray[0];
    }

    return minArray[1] <= versionArray[1];
  }

  private static int[] getVersionArray(String version) {
    // A null version throws NullPointerException. A malformed one throws RuntimeException.
    if (!(version.matches(VERSION_PATTERN) || version.matches(FULL_VERSION_PATTERN))) {
      throw new RuntimeException("Version was not in the correct format: " + version);
    }

    String[] split = version.split("\\.");
    // The minor part has no digit limit, so a value above 2147483647 makes parseInt throw
    // NumberFormatException.
    return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
  }
}
