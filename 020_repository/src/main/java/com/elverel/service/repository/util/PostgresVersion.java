package com.elverel.service.repository.util;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Class to handle/represent Postgres versions, e.g. 12.3.
 * Encapsulates splitting into multiple parts, such as major and minor part.
 * Also handles older Postgres versions (older than 10), which followed a slightly different <major>.<major>.<minor> schema.
 * (e.g. '9.1.4').
 * Starting with Pg10, a more simplified x.y scheme was used, e.g., '17.4'. For versions v10 and newer,
 * the first part of the version number is the major version, and the second part is the minor version,
 * e.g. for v17: 17=<major>.4=<minor>.
 */
public class PostgresVersion {
  /**
   * Set once by the constructor. It always holds at least two parts when the first part is 10 or
   * more, and at least three otherwise.
   */
  private int[] m_version; // version parts like e.g. [12, 4], [13,1,8], [15,3,1]

  /**
   * Constructs a new PostgresVersion instance.
   * The input string is expected to be a version string in one of the Postgres versioning forms,
   * e.g. 9.1.4 or 9.6.24 (<major>.<major>.<minor> scheme, before Pg10),
   * or 11.5 or  17.4 (<major>.<minor>, Pg10 and newer).
   * In both cases, helper methods will wrap around the internal representation to give access to the different parts of
   * the version (major and minor versions).
   *
   * @param pgVersion the Postgres version to handle
   */
  public PostgresVersion(String pgVersion) {
    // Null or empty input throws InvalidParameterException rather than the format exception below.
    if (Strings.isNullOrEmpty(pgVersion)) {
      String msg = String.format("Invalid argument value. pgVersion = '%s'", pgVersion == null ? "null" : pgVersion);
      throw new InvalidParameterException(msg);
    }
    try {
      // Only leading and trailing whitespace is trimmed. "13 .7" still fails to parse.
      this.m_version = getSplittedVersion(pgVersion.trim());
    } catch (RuntimeException ex) {
      String msg = String.format("Cannot create PostgresVersion instance from parameter pgVersion = '%s': %s",
          pgVersion, ex.getMessage());
      throw new InvalidPostgresVersionFormatException(msg, ex);
    }
  }

  /**
   * This is thrown when the checks during the object initialization fail.
   */
  public static class InvalidPostgresVersionFormatException extends RuntimeException {

    /**
     * Constructs a new InvalidPostgresVersionFormatException.
     *
     * @param message the exception message
     * @param ex      the exception (or null)
     */
    public InvalidPostgresVersionFormatException(String message, Throwable ex) {
      super(message, ex);
    }
  }

  /**
   *
   * @param otherVersion the other Postgres version to compare this version to
   * @return true if major versions are equal
   */
  public Boolean areMajorVersionEqual(PostgresVersion otherVersion) {
    // Compares all major parts. 13.2 and 13.9 are equal, while 9.6.1 and 9.5.1 are not.
    int[] thisMajor = getMajorVersion();
    int[] otherMajor = otherVersion.getMajorVersion();

    return Arrays.equals(thisMajor, otherMajor);
  }

  /**
   * @return the Postgres version as a string (e.g. "10.5")
   */
  @Override
  public String toString() {
    return getJoinedVersionParts(m_version);
  }

  /**
   * Splits the Postgres version string into its numeric parts.
   * Checks for validity (e.g., malformed version strings are invalid).
   * Pg10 and above need at least two parts, older versions at least three.
   *
   * @param pgVersion a valid Postgres version string
   * @return an array with the parts of the version string
   */
  private static int[] getSplittedVersion(String pgVersion) {
    // String.split drops trailing empty strings, so "13.7." parses as [13, 7]. A leading or
    // doubled dot leaves an empty part, and parseInt rejects it.
    final String[] splittedVersion = pgVersion.split("\\.");
    final int[] version = new int[splittedVersion.length];
    for (int i = 0; i < splittedVersion.length; i++) {
      version[i] = Integer.parseInt(splittedVersion[i]);
    }

    // The required part count depends on the first part. "13" and "9.6" fail, while "13.7" and
    // "9.6.24" pass. Extra parts such as in "13.7.1" are kept.
    if (version.length < (version[0] >= 10 ? 2 : 3)) {
      throw new IllegalArgumentException("Invalidly formatted Postgres version");
    }
    return version;
  }

  /**
   * Method joins parts of the Postgres version to a version string.
   *
   * @param parts array with parts of Postgres version
   * @return the joined version string (e.g. 13, 7, 5 would become "13.7.5")
   */
  String getJoinedVersionParts(int[] parts) {
    final List<String> stringParts = Arrays.stream(parts).boxed().map(Object::toString).collect(Collectors.toList());
    return String.join(".", stringParts);
  }

  /**
   * Get the major version of this Postgres version. If the major version consists of several parts,
   * e.g. 9, 1, and 4 in case of 9.1.4, all major version parts are returned (e.g. [9, 1]).
   * (An alternative design would have been to return an aggregate major version, like 91; but
   * with this design we can keep all information.)
   *
   * @return the version parts that constitute this Postgres instance's major version
   */
  @VisibleForTesting
  public int[] getMajorVersion() {
    // Returns a new array each time, so callers cannot alter m_version. The constructor's
    // part-count check guarantees index 1 exists for versions below 10.
    return m_version[0] >= 10 ? new int[]{m_version[0]} : new int[]{m_version[0], m_version[1]};
  }

  /**
   * Get the Postgres version's major version,
   * which is the first part of the version number for Pg10 and newer, e.g. '17' (.4),
   * or the first two parts of the version number, typically written as major.major, e.g. 9.1 (.5), for older Postgres versions.
   *
   * @return the Postgres version's major version (a slightly different algorithm for old versions), joined as a string
   */
  public String getMajorVersionAsString() {
    return getJoinedVersionParts(getMajorVersion());
  }

  /**
   * Get the minor version of the Postgres instance this object represents.
   *
   * @return the minor version
   */
  @VisibleForTesting
  public int getMinorVersion() {
    // Parts after the minor version are ignored, so "13.7.1" and "13.7" compare the same.
    return m_version[0] >= 10 ? m_version[1] : m_version[2];
  }

  /**
   * For convenience.
   *
   * @return the minor version
   * @see #getMinorVersion()
   */
  public String getMinorVersionAsString() {
    return Integer.toString(getMinorVersion());
  }
}
