/*
 * Pool kinds; HIKARI when jdbc.useHikariConnectionPool is true, otherwise BASIC.
 */
package com.elverel.db.datasource.config;

public enum DataSourceType {
    BASIC,
    HIKARI
}
