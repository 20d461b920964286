/*
 * Immutable settings for building an entity manager factory: packages to scan, persistence unit
 * name, and a site isolation flag. The shorter constructors default to "workgroup" and isolation
 * enabled.
 */
package com.elverel.db.jpa.config;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A simple holder class used to create Entity Managers
 *
 */
public class JPAOptions {
  public static final String DEFAULT_PERSISTENCE_UNIT = "workgroup";

  /**
   * Shared instance with no packages, so a factory built from it sets an empty scan list.
   */
  public static final JPAOptions BLANK_OPTIONS = new JPAOptions(new HashSet<>(), DEFAULT_PERSISTENCE_UNIT, true);

  private Set<String> m_packagedToScan;
  private String m_persistenceUnitName;
  private boolean m_isSiteIsolationEnabled;

  public JPAOptions(Set<String> packagesToScan) {
    this(packagesToScan, DEFAULT_PERSISTENCE_UNIT, true);
  }

  public JPAOptions(Set<String> packagesToScan, boolean isSiteIsolationEnabled) {
    this(packagesToScan, DEFAULT_PERSISTENCE_UNIT, isSiteIsolationEnabled);
  }

  public JPAOptions(Set<String> packagesToScan, String persistenceUnitName) {
    this(packagesToScan, persistenceUnitName, true);
  }

  public JPAOptions(Set<String> packagesToScan, String persistenceUnitName, boolean isSiteIsolationEnabled) {
    // The set is wrapped read-only, not copied: later changes to the caller's set still show here,
    // and a null set throws a NullPointerException.
    m_packagedToScan = Collections.unmodifiableSet(packagesToScan);
    m_persistenceUnitName = persistenceUnitName;
    m_isSiteIsolationEnabled = isSiteIsolationEnabled;
  }

  public Set<String> getPackagesToScan() {
    return m_packagedToScan;
  }

  public String getPersistenceUnitName() {
    return m_persistenceUnitName;
  }

  public boolean isSiteIsolationEnabled() {
    return m_isSiteIsolationEnabled;
  }

  @Override
  public String toString() {
    // The site isolation flag is not part of this text.
    return "JPAOptions{" +
        "m_packagedToScan=" + m_packagedToScan +
        ", m_persistenceUnitName='" + m_persistenceUnitName + '\'' +
        '}';
  }
}
