package com.elverel.db.jpa.config.properties;

import java.util.Properties;

/**
 * A contract that applied to classes that supply a set of
 * system {@link Properties} that should be applied globally
 * to {@link System#getProperties()}.
 */
public interface ISystemPropertySource {

  /**
   * Each returned entry is put into System properties by EntityManagerFactoryFactory. An empty
   * result changes nothing.
   */
  Properties getSystemPropertiesToSet();
}
