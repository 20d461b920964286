package com.vallalor.loom.common;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the locations of the Prep repository and its folders
 */
public final class MaestroRepository {
  private static final Logger logger = LoggerFactory.getLogger(MaestroRepository.class);

  // Default locations
  private static final String REPOSITORY_NAME = "My Tableau Prep Repository";
  /**
   * Computed once when the class loads. Later changes to user.home do not move the default.
   */
  private static final String DEFAULT_LOCATION  = Paths.get(System.getProperty("user.home"), "Documents", REPOSITORY_NAME).toString();
  private static final String DEFAULT_LOGS_FOLDER = "Logs";
  private static final String DEFAULT_REPOSITORY_LANGUAGE  = "en_US";
  private static final String DEFAULT_DATASOURCES_FOLDER = "Datasources";
  private static final String DEFAULT_RECOVERED_FLOWS_FOLDER = "Recovered Flows";
  private static final String DEFAULT_CONNECTORS_FOLDER = "Connectors";

  /**
   * Null or "" means no custom location. Each getter calls getLocation on every call, so a change
   * here takes effect for all folder paths at once.
   */
  private static String CUSTOM_LOCATION = null;

  /**
   * Sets a custom repository location. A non-empty custom location takes precedence over
   * all other ways of resolving the location in {@link #getLocation()}.
   **/
  public static void setLocation(String location) {
    CUSTOM_LOCATION = location;
  }

  /**
   * Returns the location of the repository, resolved in this order:
   *
   *  1)   A non-empty custom location set with `setLocation()`.
   *  2)   The "data" folder under system property "service_dir", if it contains "flowprocessor".
   *  3)   The decoded system property loom.repositorypath.
   *  4)   Default location if none of the above apply
   *
   * @return absolute path to the location of the Maestro repository
   **/
  public static String getLocation() {
    if (!Strings.isNullOrEmpty(CUSTOM_LOCATION)) {
      return CUSTOM_LOCATION;
    }

    String serviceDir = System.getProperty("service_dir");
    // A substring match anywhere in the path. For example, "/opt/x/flowprocessor/1" resolves to
    // "/opt/x/flowprocessor/1/data/My Tableau Prep Repository".
    if (serviceDir != null && serviceDir.contains("flowprocessor")) {
      String repoPath = Paths.get(serviceDir, "data", REPOSITORY_NAME).toString();
      logger.debug("Tableau Server deployment, setting Prep Repo location to data directory: {}", repoPath);
      return repoPath;
    }

    String loomRepositoryPath = System.getProperty("loom.repositorypath");
    // The property is used even when it is "". When decoding fails, control falls through to
    // DEFAULT_LOCATION.
    if (loomRepositoryPath != null) {
      try {
        return decode(loomRepositoryPath);
      } catch (UnsupportedEncodingException e) {
        logger.warn("loom.repositorypath could not be decoded. Using default repository path: {}", DEFAULT_LOCATION);
      }
    }

    // Fall back to the default if no location was specified
    return DEFAULT_LOCATION;
  }

  /**
   * Returns decoded location of the Logs folder in the repository
   *
   * @return absolute path to the location of the Logs folder of the Maestro repository
   **/
  public static String getLogsLocation() {
    String logsPath = System.getProperty("loom.repository.logsPath");
    // Built before the property check, so getLocation is resolved on every call even when the
    // override is used.
    String defaultLogsPath = Paths.get(getLocation(),DEFAULT_LOGS_FOLDER).toString();

    // An override replaces the whole path. It is not joined to the repository location.
    if (logsPath != null) {
      try {
        return decode(logsPath);
      } catch (UnsupportedEncodingException e) {
        logger.warn("loom.repository.logsPath could not be decoded. Using default logs path: {}", defaultLogsPath);
        return defaultLogsPath;
      }
    }

    // Fall back to the default if no location was specified
    return defaultLogsPath;
  }

  /**
   * Returns decoded location of the Connectors folder in the repository
   *
   * @return absolute path to the location of the Connectors folder of the Maestro repository
   **/
  public static String getConnectorsLocation() {
    String connectorsPath = System.getProperty("loom.repository.connectorsPath");
    String defaultConnectorsPath = Paths.get(getLocation(),DEFAULT_CONNECTORS_FOLDER).toString();

    if (connectorsPath != null) {
      try {
        return decode(connectorsPath);
      } catch (UnsupportedEncodingException e) {
        logger.warn("loom.repository.connectorsPath could not be decoded. Using default logs path: {}", defaultConnectorsPath);
        return defaultConnectorsPath;
      }
    }

    // Fall back to the default if no location was specified
    return defaultConnectorsPath;
  }

  // Command Line Repository always in the same place/same format.
  public static String getCliConnectorsLocation() {
    // Ignores loom.repository.connectorsPath and any other override. Only the repository location
    // moves this path.
    return Paths.get(getLocation(), "Command Line Repository", DEFAULT_CONNECTORS_FOLDER).toString();
  }

  /**
   * Returns repository language or default if none is specified
   * in the loom.repository.language
   *
   * @return repository language or default if none is specified
   **/
  public static String getRepositoryLanguage() {
    String loomRepositoryLang = System.getProperty("loom.repository.language");
    // An empty property value is returned as is, not replaced by the default.
    if (loomRepositoryLang != null) { 
      return loomRepositoryLang;
    }

    return DEFAULT_REPOSITORY_LANGUAGE;
  }

  /**
   * Returns decoded location of the Datasources folder in the repository
   *
   * @return absolute path to the location of the datasources folder of the Maestro repository
   **/
  public static String getDatasourcesLocation() {
    String datasourcesPath = System.getProperty("loom.repository.datasourcesPath");
    String defaultDatasourcesPath = Paths.get(getLocation(), DEFAULT_DATASOURCES_FOLDER).toString();

    if (datasourcesPath != null) {
      try {
        return decode(datasourcesPath);
      } catch (UnsupportedEncodingException e) {
        logger.warn("loom.repository.datasourcesPath could not be decoded. Using default logs path: {}", defaultDatasourcesPath);
        return defaultDatasourcesPath;
      }
    }

    // Fall back to the default if no location was specified
    return defaultDatasourcesPath;
  }
  /**
   * Returns decoded location of the Recovered Flows folder in the repository
   *
   * @return absolute path to the location of the recovered flows folder of the Maestro repository
   **/
  public static String getRecoveredFlowsLocation() {
    String recoveredFlowsPath = System.getProperty("loom.repository.recoveredFlowsPath");
    String defaultRecoveredFlowsPath = Paths.get(getLocation(), DEFAULT_RECOVERED_FLOWS_FOLDER).toString();

    if (recoveredFlowsPath != null) {
      try {
        return decode(recoveredFlowsPath);
      } catch (UnsupportedEncodingException e) {
        logger.warn("loom.repository.recoveredFlowsPath could not be decoded. Using default logs path: {}", defaultRecoveredFlowsPath);
        return defaultRecoveredFlowsPath;
      }
    }

    // Fall back to the default if no location was specified
    return defaultRecoveredFlowsPath;
  }

  // URL-decodes the path while keeping literal '+' characters
  private static String decode(String str) throws UnsupportedEncodingException {
    // URLDecoder turns '+' into a space, so '+' is escaped first. For example, "a+b%20c" becomes
    // "a%2Bb%20c", which decodes to "a+b c". A malformed escape such as a lone '%' throws
    // IllegalArgumentException, which propagates to the caller.
    return URLDecoder.decode(str.replace("+", "%2B"), "UTF-8").replace("%2B", "+");
  }

  private MaestroRepository()
  {}
}
