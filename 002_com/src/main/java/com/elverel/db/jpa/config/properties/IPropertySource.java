/*
 * Contract for anything that supplies Hibernate/JPA settings as Properties.
 */
package com.elverel.db.jpa.config.properties;

import java.util.Properties;

public interface IPropertySource {
  Properties getProperties();
}
