package com.elverel.service.repository.util;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.vallalor.core.config.IAppConfig;
import com.elverel.service.repository.RepositoryConstants;
import com.elverel.service.repository.RepositoryFlavor;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for validating Postgres metadata, e.g. the Postgres version.
 *
 */
public class PostgresMetadataValidator {
  private static final Logger LOGGER = LoggerFactory.getLogger(PostgresMetadataValidator.class);
  IAppConfig m_appConfig; // app configuration

  /**
   * Creates a new instance of PostgresMetadataValidator, a class for validation of Postgres metadata,
   * such as the Postgres version.
   *
   * @param appConfig system configuration
   */
  public PostgresMetadataValidator(IAppConfig appConfig) {
    m_appConfig = appConfig;
  }

  /**
   * For the given PostgreSQL flavor and the specified connection's extension access list,
   * this method will return all required Postgres extensions that would not be creatable (and thus are missing).
   * <p>
   * The result list will be empty if there are none.
   *
   * @param connection the JDBC connection to the PostgreSQL database to test
   * @param flavor the PostgreSQL flavor
   * @return the missing extensions
   * @throws SQLException if a database access error occurs
   */
  public static List<String> getMissingRequiredExtensions(Connection connection, RepositoryFlavor flavor) throws SQLException {
    // Required names are compared exactly, so a case difference counts as missing. The list
    // follows the iteration order of REQUIRED_POSTGRES_EXTENSIONS.
    final Set<String> creatable = new PostgresMetadataReader().getCreatableExtensions(connection, flavor);
    return RepositoryConstants.REQUIRED_POSTGRES_EXTENSIONS.stream().filter(e -> !creatable.contains(e))
        .collect(Collectors.toList());
  }

  /**
   * This method checks whether a provided runtime Postgres version is valid, given a packaged Postgres version.
   * <p>
   * Versions explicitly configured as forbidden or allowed for the flavor take precedence. Otherwise, a runtime
   * Postgres version is valid when there's no major version mismatch and the runtime minor version
   * >= packaged minor version.
   * <p>
   * There is a different algorithm for PostgreSQL versions >= 10:
   * In older Postgres versions (<10), the Postgres versioning scheme followed a 3-part <major>.<major>.<minor> scheme,
   * e.g. '9.1.4'. In Pg10+, a more simplified x.y scheme was used, e.g. '17.4'. In Pg10+ the first part of the version
   * number is the major version, and the second part is the minor version, e.g. for v17: 17=<major>.4=<minor>.
   *
   * @param flavor Postgres API flavor
   * @param runtimeVersionString the Postgres version string as currently detected/returned by the Postgres DB
   * @param packagedVersionString the packaged Postgres version string
   * @return the validation result
   */
  public VersionValidationResult validateVersion(RepositoryFlavor flavor, String runtimeVersionString, String packagedVersionString) {
    // Both lists are read from configuration on every call, so configuration changes take effect
    // without a restart.
    final Set<String> forbiddenVersionsList = getForbiddenVersionsList(flavor);
    final Set<String> allowedVersionsList = getAllowedVersionsList(flavor);
    final VersionValidationResult validationResult = new VersionValidationResult(flavor, runtimeVersionString,
        packagedVersionString,
        forbiddenVersionsList, allowedVersionsList);
    LOGGER.info("Checking validity of version {} For flavor {}. Explicitly forbidden versions are: {} ;"
            + " explicitly allowed versions are {}", runtimeVersionString, flavor.getValue(), forbiddenVersionsList,
        allowedVersionsList);

    // looking for explicitly forbidden version first:
    final VersionValidationResult.Result result;
    // Checking the forbidden list first means a version listed as both forbidden and allowed is
    // DENYLISTED. Matching is an exact string compare. The runtime string is not trimmed, so "13.7
    // " does not match a listed "13.7".
    if (forbiddenVersionsList.contains(runtimeVersionString)) {
      result = VersionValidationResult.Result.DENYLISTED;
    } else if (allowedVersionsList.contains(runtimeVersionString)) {
      result = VersionValidationResult.Result.ALLOWLISTED;
    } else {
      // Parsing happens only when neither list matches. A listed version is therefore never
      // parsed. Otherwise a malformed or empty string throws here instead of producing a result.
      PostgresVersion packaged = new PostgresVersion(packagedVersionString);
      PostgresVersion actual = new PostgresVersion(runtimeVersionString);

      // Example with packaged "13.7": runtime "13.9" gives ALLOWED, "13.5" gives BAD_MINOR_VERSION
      // and "14.1" gives BAD_MAJOR_VERSION. With packaged "9.6.24", runtime "9.5.30" gives
      // BAD_MAJOR_VERSION because 9.6 and 9.5 are different majors.
      if (!packaged.areMajorVersionEqual(actual)) {
        result = VersionValidationResult.Result.BAD_MAJOR_VERSION;
      } else if (packaged.getMinorVersion() > actual.getMinorVersion()) {
        result = VersionValidationResult.Result.BAD_MINOR_VERSION;
      } else {
        result = VersionValidationResult.Result.ALLOWED;
      }
    }
    // Until this point the result reports UNKNOWN, which isValid treats as invalid.
    validationResult.setResult(result);

    return validationResult;
  }



  /**
   * @param flavor Postgres API flavor
   * @return a set of forbidden versions, e.g. ["1.2", "9.3.4"]
   */
  public Set<String> getForbiddenVersionsList(RepositoryFlavor flavor) {
    // The flavor value completes the key, e.g. a flavor value "x" reads
    // external.service.pgsql.versions.forbidden.x.
    return getVersionList(String.format("external.service.pgsql.versions.forbidden.%s", flavor.getValue()));
  }

  /**
   * @param flavor  Postgres API flavor
   * @return a set of allowed versions, e.g. ["1.2", "9.3.4"]
   */
  public Set<String> getAllowedVersionsList(RepositoryFlavor flavor) {
    return getVersionList(String.format("external.service.pgsql.versions.allowed.%s", flavor.getValue()));
  }

  /**
   * Retrieve list of (postgres) versions from given application config key.
   *
   * @param versionListKey key for fetching version list from app config
   * @return version list
   */
  protected Set<String> getVersionList(String versionListKey) {
    // A missing key yields an empty set, so nothing is explicitly forbidden or allowed.
    String commaSepValues = m_appConfig.getProperty(versionListKey, String.class).orElse(null);
    if (commaSepValues == null) {
      return Collections.emptySet();
    }
    // Example: "13.7, ,9.6.24" becomes {"13.7", "9.6.24"}. Entries are trimmed, blanks are dropped
    // and duplicates collapse.
    Set<String> versionSet = Sets.newHashSet(commaSepValues.split(","))
        .stream().map(String::trim)
        .filter(s -> !s.isEmpty())
        .collect(Collectors.toSet());
    return ImmutableSet.copyOf(versionSet);
  }

  /**
   * Result of validating a Postgres version.
   */
  public static class VersionValidationResult {
    /** Enumeration of results of validateVersion() */
    public enum Result {
      /**
       * UNKNOWN is the state before setResult is called. Only ALLOWED and ALLOWLISTED count as
       * valid.
       */
      UNKNOWN           (false),
      ALLOWED           (true),
      ALLOWLISTED       (true),
      DENYLISTED        (false),
      BAD_MAJOR_VERSION (false),
      BAD_MINOR_VERSION (false);

      /** flag whether combination of Repository and Postgres version is ok */
      private final boolean m_valid;

      /**
       * Constructs an instance of Result.
       *
       * @param valid flag whether combination of Repository and Postgres version is ok
       */
      Result(boolean valid) {
        this.m_valid = valid;
      }
    }

    private Result m_result = Result.UNKNOWN;
    private final RepositoryFlavor m_flavor;
    private final String m_actualVersion;
    private final String m_packagedVersion;
    private final Set<String> m_forbiddenVersions;
    private final Set<String> m_allowedVersions;


    /**
     * Constructs a VersionValidationResult instance.
     * @param m_flavor Postgres API flavor
     * @param actualVersion actual/runtime Postgres version
     * @param packagedVersion packaged Postgres version
     * @param forbiddenVersionsList versions configured as forbidden for the flavor
     * @param allowedVersionsList versions configured as allowed for the flavor
     */
    public VersionValidationResult(RepositoryFlavor m_flavor,
                                   String actualVersion, String packagedVersion,
                                   Set<String> forbiddenVersionsList,
                                   Set<String> allowedVersionsList) {
      this.m_flavor            = m_flavor;
      this.m_actualVersion     = actualVersion;
      this.m_packagedVersion   = packagedVersion;
      // Copied so later changes to the caller's sets do not alter this result.
      this.m_forbiddenVersions = ImmutableSet.copyOf(forbiddenVersionsList);
      this.m_allowedVersions   = ImmutableSet.copyOf(allowedVersionsList);
    }


    /**
     * @return flag whether combination of Repository and Postgres version is ok
     */
   public boolean isValid() {
      // Reflects only the most recent setResult, or UNKNOWN if it was never called.
      return m_result.m_valid;
    }

    /**
     * Set the result of the version.
     *
     * @param result result of version check
     */
    public void setResult(Result result) {
      this.m_result = result;
    }

    /**
     * Get the result of the version.
     *
     * @return the result of the version check against the packaged version
     */
    public Result getResult() {
      return m_result;
    }

    /**
     * Get the repository flavor.
     *
     * @return repository flavor
     */
    public RepositoryFlavor getFlavor() {
      return m_flavor;
    }

    /**
     * Get the actual version.
     *
     * @return actual version
     */
    public String getActualVersion() {
      return m_actualVersion;
    }

    /**
     * Get the packaged version.
     *
     * @return packaged version
     */
    public String getPackagedVersion() {
      return m_packagedVersion;
    }

    /**
     * Get a list of forbidden versions.
     *
     * @return a set of forbidden versions
     */
    public Set<String> getForbiddenVersions() {
      return m_forbiddenVersions;
    }

    /**
     * Get a list of allowed versions.
     *
     * @return a set of allowed versions
     */
    public Set<String> getAllowedVersions() {
      return m_allowedVersions;
    }
  }
}
