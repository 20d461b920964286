/*
 * Reads the repository backend type and TDFS migration batch size from app config once, at
 * construction; both stay fixed afterwards.
 */
package com.elverel.model.repository;

import com.vallalor.core.config.IAppConfig;

public class RepositoryServiceSettings {
  public RepositoryServiceSettings(IAppConfig app) {
    // A null, empty or unrecognised type value makes parse throw, so the settings object is never
    // built with an unknown type.
    m_type = RepositoryServiceType.parse(app.getString(REPOSITORY_TYPE_CONFIG_KEY));
    m_tdfsMigrationBatchSize = app.getInt(REPOSITORY_TDFSBASED_MIGRATION_BATCH_SIZE_KEY);
  }

  public RepositoryServiceType getType() {
    return m_type;
  }

  public int getTdfsMigrationBatchSize() {
    return m_tdfsMigrationBatchSize;
  }

  private final RepositoryServiceType m_type;
  private final int m_tdfsMigrationBatchSize;

  private static final String REPOSITORY_TYPE_CONFIG_KEY = "repository.type";
  private static final String REPOSITORY_TDFSBASED_MIGRATION_BATCH_SIZE_KEY = "repository.tdfsbased.migration_batch_size";
}
