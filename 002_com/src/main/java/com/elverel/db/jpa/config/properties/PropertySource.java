/*
 * Collects configuration entries in a private Properties table through put and hands out copies,
 * so no caller can change what a later call sees.
 */
package com.elverel.db.jpa.config.properties;

import java.util.Properties;

/**
 * Base of the property sources that are filled through setters: each setter puts one entry, and
 * getProperties hands out a copy, so callers may add to it freely.
 */
public class PropertySource implements IPropertySource {
  private final Properties m_properties = new Properties();

  /**
   * Properties is a Hashtable, so a null key or a null value throws NullPointerException.
   */
  protected void put(String key, Object value) {
    m_properties.put(key, value);
  }

  @Override
  public Properties getProperties() {
    Properties copy = new Properties();
    copy.putAll(m_properties);
    return copy;
  }
}
