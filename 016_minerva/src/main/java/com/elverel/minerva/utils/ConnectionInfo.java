/*
 * Describes one connection: its name, a map of settings, two display labels and a set of
 * capability flags. It has no constructor with arguments, so callers build it empty and fill it
 * through setters; until then the strings and map are null and every flag is false. The database,
 * schema and warehouse names are not stored separately but looked up in the settings map, which
 * must therefore be set first.
 */
package com.elverel.minerva.utils;

import java.util.Map;

public class ConnectionInfo {
    private String m_connectionName;
    /**
     * Keyed by setting name; getDatabaseName, getSchemaName and getWarehouseName read it under the
     * keys dbname, schema and warehouse.
     */
    private Map<String, String> m_connectionSettings;
    private String m_connectionTypeLabel;
    private String m_connectionDescriptionLabel;

    /**
     * Each flag below defaults to false and changes only through its own setter; none depends on
     * another or on the settings map.
     */
    private boolean m_allowCustomSQL;
    private boolean m_allowCustomSQLWithoutSchema;
    private boolean m_allowCustomDatabase;
    private boolean m_allowCustomSchema;
    private boolean m_allowStoredProc;
    private boolean m_allowRandomSampling;
    private boolean m_hasWarehouses;
    private boolean m_hasDatabases;
    private boolean m_hasSchemas;
    private boolean m_hasTables;
    private boolean m_hasIntegratedAuth;
    private boolean m_hasOAuth;
    private boolean m_supportPrepOut;
    private boolean m_hasFastMetadata;
    private boolean m_isExtractBased;

    public String getConnectionName() {
        return m_connectionName;
    }

    public void setConnectionName(final String value) {
        m_connectionName = value;
    }

    public Map<String, String> getConnectionSettings() {
        return m_connectionSettings;
    }

    /**
     * Stores the map by reference, so later changes by the caller show up in the name getters.
     */
    public void setConnectionSettings(final Map<String, String> settings) {
        m_connectionSettings = settings;
    }

    public String getConnectionTypeLabel() {
        return m_connectionTypeLabel;
    }

    public void setConnectionTypeLabel(final String value) {
        m_connectionTypeLabel = value;
    }

    public String getConnectionDescriptionLabel() {
        return m_connectionDescriptionLabel;
    }

    public void setConnectionDescriptionLabel(final String value) {
        m_connectionDescriptionLabel = value;
    }

    /**
     * Looks up dbname in the settings and returns an empty string when the key is absent or mapped
     * to null, so callers never get null; the settings map itself must not be null, or this throws
     * NullPointerException.
     */
    public String getDatabaseName() {
        final String result = m_connectionSettings.get("dbname");
        return null != result ? result : "";
    }

    /**
     * Same lookup as getDatabaseName under the key schema: settings {schema=sales} give sales, and
     * settings without that key give an empty string.
     */
    public String getSchemaName() {
        final String result = m_connectionSettings.get("schema");
        return null != result ? result : "";
    }

    /**
     * Same lookup under the key warehouse; an empty result means the key is missing or null, and
     * cannot be told apart from a key set to an empty value.
     */
    public String getWarehouseName() {
        final String result = m_connectionSettings.get("warehouse");
        return null != result ? result : "";
    }

    public boolean getAllowCustomSQL() {
        return m_allowCustomSQL;
    }

    public void setAllowCustomSQL(final boolean value) {
        m_allowCustomSQL = value;
    }

    public boolean getAllowCustomSQLWithoutSchema() {
        return m_allowCustomSQLWithoutSchema;
    }

    public void setAllowCustomSQLWithoutSchema(final boolean value) {
        m_allowCustomSQLWithoutSchema = value;
    }

    public boolean getAllowCustomDatabase() {
        return m_allowCustomDatabase;
    }

    public void setAllowCustomDatabase(final boolean value) {
        m_allowCustomDatabase = value;
    }

    public boolean getAllowCustomSchema() {
        return m_allowCustomSchema;
    }

    public void setAllowCustomSchema(final boolean value) {
        m_allowCustomSchema = value;
    }

    public boolean getAllowStoredProc() {
        return m_allowStoredProc;
    }

    public void setAllowStoredProc(final boolean value) {
        m_allowStoredProc = value;
    }

    public boolean getAllowRandomSampling() {
        return m_allowRandomSampling;
    }

    public void setAllowRandomSampling(final boolean value) {
        m_allowRandomSampling = value;
    }

    public boolean getHasWarehouses() {
        return m_hasWarehouses;
    }

    public void setHasWarehouses(final boolean value) {
        m_hasWarehouses = value;
    }

    public boolean getHasDatabases() {
        return m_hasDatabases;
    }

    public void setHasDatabases(final boolean value) {
        m_hasDatabases = value;
    }

    public boolean getHasSchemas() {
        return m_hasSchemas;
    }

    public void setHasSchemas(final boolean value) {
        m_hasSchemas = value;
    }

    public boolean getHasTables() {
        return m_hasTables;
    }

    public void setHasTables(final boolean value) {
        m_hasTables = value;
    }

    public boolean getHasIntegratedAuth() {
        return m_hasIntegratedAuth;
    }

    public void setHasIntegratedAuth(final boolean value) {
        m_hasIntegratedAuth = value;
    }

    public boolean getHasOAuth() {
        return m_hasOAuth;
    }

    public void setHasOAuth(final boolean value) {
        m_hasOAuth = value;
    }

    public boolean getSupportPrepOut() {
        return m_supportPrepOut;
    }

    public void setSupportPrepOut(final boolean value) {
        m_supportPrepOut = value;
    }

    public boolean getHasFastMetadata() {
        return m_hasFastMetadata;
    }

    public void setHasFastMetadata(final boolean value) {
        m_hasFastMetadata = value;
    }

    public boolean getIsExtractBased() {
        return m_isExtractBased;
    }

    public void setIsExtractBased(final boolean value) {
        m_isExtractBased = value;
    }
}
