package com.elverel.service.repository.util;

import com.elverel.service.repository.RepositoryFlavor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * class for checking Postgres metadata required to determine, e.g., the Postgres version or extensions.
 */
public class PostgresMetadataReader {
  private static final Logger LOGGER = LoggerFactory.getLogger(PostgresMetadataReader.class);

  /**
   * Get the Postgres version string, e.g. "9.6.24" or "17.4" of the Postgres instance the given
   * Connection object is connected to.
   *
   * @param connection the Connection to fetch the version from
   * @return the Postgres version as a string
   * @throws SQLException if a database access error occurs
   */
  public String getVersionAsString(Connection connection) throws SQLException {
    return transformToString(getVersion(connection));
  }

  /**
   * Get the Postgres version of the Postgres instance the given Connection object is connected to,
   * e.g. 130007 for 13.7 or 90624 for 9.6.24.
   *
   * @param connection the Connection to fetch the version from
   * @throws SQLException if a database access error occurs
   * @return the Postgres version as an integer
   */
  public int getVersion(Connection connection) throws SQLException {
    // Closing the statement also closes its open ResultSet, so the result needs no separate try
    // block.
    try (Statement stmt = connection.createStatement()) {
      final ResultSet result = stmt.executeQuery("show server_version_num");
      // Expects exactly one row holding the numeric version.
      result.next();
      return result.getInt(1);
    }
  }

  /**
   *  Transform the Postgres version from integer format (e.g. 130007) into a human-readable format
   *  (e.g. "13.7" or "9.6.24").
   * @param version the Postgres version as integer
   * @return the Postgres version as a human-readable string
   */
  String transformToString(int version) {
    // Example: 90624 gives major 9, mid 6 and minor 24, which becomes "9.6.24". 130007 gives major
    // 13, mid 0 and minor 7, which becomes "13.7". For 10 and above the middle value is always 0
    // and is dropped.
    int majorVersion = version / 10000;
    int midVersion = version % 10000 / 100;
    int minorVersion = version % 100;
    if (majorVersion < 10) {
      // Pre-Pg10: major . major . minor
      return String.format("%d.%d.%d", majorVersion, midVersion, minorVersion);
    }

    // Post-Pg10: major . minor
    return String.format("%d.%d", majorVersion, minorVersion);
  }

  /**
   * Get all extension names that the caller of this method is currently allowed to create,
   * based on the extensions available on the instance and, depending on the flavor, the
   * Postgres extension allow list.
   *
   * @param connection the Connection to fetch the data from
   * @param flavor API flavor (e.g. PostgreSQL or Azure Database for PostgreSQL)
   * @throws SQLException if a database access error occurs
   * @return a set of all extensions that the current connection is allowed to create
   */
  public Set<String> getCreatableExtensions(Connection connection, RepositoryFlavor flavor) throws SQLException {
    // Starts from what the server offers, then narrows that by the flavor's filter.
    final Set<String> available = getAvailableExtensions(connection);
    final Set<String> creatable = getAvailableExtensionFilter(flavor).creatableFrom(connection, available);
    // Logs only the count of available extensions but the full creatable set.
    LOGGER.info("Extension creatability for flavor {}: available={}, creatable={}",
        flavor.getValue(), available.size(), creatable);
    return creatable;
  }

  private Set<String> getAvailableExtensions(Connection connection) throws SQLException {
    Set<String> available = new HashSet<>();
    try (
        final Statement stmt = connection.createStatement();
        final ResultSet rs = stmt.executeQuery("SELECT name FROM pg_available_extensions")) {
        while (rs.next()) {
          available.add(rs.getString("name"));
        }
    }
    return available;
  }

  @FunctionalInterface
  interface IAvailableExtensionFilter {
    Set<String> creatableFrom(Connection connection, Set<String> availableExtensions) throws SQLException;
  }

  /**
   * Used for flavors without an allow list: every available extension counts as creatable, and the
   * connection is ignored.
   */
  private static final IAvailableExtensionFilter AVAILABILITY_ONLY = (c, ae) -> ae;

  private static IAvailableExtensionFilter getAvailableExtensionFilter(RepositoryFlavor flavor) {
    switch (flavor) {
      case AZURE:
        return PostgresMetadataReader::azureCreatableExtensions;
      default:
        return AVAILABILITY_ONLY;
    }
  }

  /**
   * Matching is case-insensitive against the lowercased allow list. The names returned keep the
   * casing reported by pg_available_extensions.
   */
  private static Set<String> azureCreatableExtensions(Connection connection, Set<String> availableExtensions) throws SQLException {
    final Set<String> allowListed = getAzureAllowListedExtensions(connection);
    return availableExtensions.stream()
        .filter(ext -> allowListed.contains(ext.toLowerCase(Locale.ROOT)))
        .collect(Collectors.toSet());
  }

  private static Set<String> getAzureAllowListedExtensions(Connection connection) throws SQLException {
    try (Statement stmt = connection.createStatement();
         ResultSet rs = stmt.executeQuery("SHOW azure.extensions")) {
      // No row, a null value or a blank value all yield an empty allow list. In that case no
      // extension is creatable on Azure.
      if (!rs.next()) {
        return Collections.emptySet();
      }

      final String value = rs.getString(1);
      if (value == null || value.isBlank()) {
        return Collections.emptySet();
      }

      // Example: " hstore, Pg_Trgm ,," becomes {"hstore", "pg_trgm"}. Whitespace is trimmed, names
      // are lowercased and empty entries are dropped.
      return Arrays.stream(value.split(","))
          .map(s -> s.trim().toLowerCase(Locale.ROOT))
          .filter(s -> !s.isEmpty())
          .collect(Collectors.toSet());
    }
  }
}
