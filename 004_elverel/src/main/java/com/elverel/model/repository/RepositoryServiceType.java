/*
 * Repository backends, each tied to a config key string that parse matches case-insensitively
 * after trimming.
 */
package com.elverel.model.repository;

import com.google.common.base.Preconditions;

public enum RepositoryServiceType {
  DB("DBBasedRepository"),
  TDFS("TDFSBasedRepository"),
  BLOB("BlobBasedRepository");

  public static RepositoryServiceType parse(String value) {
    Preconditions.checkArgument(value != null && !value.isEmpty(), "value is null or empty");
    // Trimming follows the emptiness check, so a blank value like "  " passes it but matches no
    // key and throws; " dbbasedrepository " resolves to DB.
    value = value.trim();
    for (RepositoryServiceType type : RepositoryServiceType.values()) {
      if (type.m_key.equalsIgnoreCase(value)) {
        return type;
      }
    }
    throw new IllegalArgumentException(String.format("'%s' is not a valid Type", value));
  }

  public String key() {
    return m_key;
  }

  private RepositoryServiceType(String key) {
    m_key = key;
  }

  private String m_key;
}
