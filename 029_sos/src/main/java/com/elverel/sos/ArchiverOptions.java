/*
 * Carries the one setting of an archive run, the force-sync host, and shows it in toString.
 */
package com.elverel.sos;

/**
 * Options of one archive run.
 */
public class ArchiverOptions {
  /**
   * Stored as given, null included; nothing here checks it.
   */
  private final String m_forceSyncHost;

  public ArchiverOptions(String forceSyncHost) {
    m_forceSyncHost = forceSyncHost;
  }

  /** The host whose file store holds a full copy, used by providers that filter what they archive. */
  public String getForceSyncHost() {
    return m_forceSyncHost;
  }

  @Override
  public String toString() {
    return "ArchiverOptions[forceSyncHost=" + m_forceSyncHost + "]";
  }
}
