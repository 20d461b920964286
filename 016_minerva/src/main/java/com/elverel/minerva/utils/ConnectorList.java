/*
 * Groups a labelled list of connectors, each described by the nested Connector class with its
 * name, label, status flags, category, file extensions, proxy prefix and capabilities. Both
 * classes store what their constructors receive and expose it through getters only, with no
 * setters. Connector has two constructors; the shorter one forwards to the longer with an empty
 * capability list.
 */
package com.elverel.minerva.utils;

import java.util.Collections;
import java.util.List;

public class ConnectorList {
    private List<Connector> m_connectors;
    private String m_label;

    /**
     * Constant names are lowercase, so valueOf needs the exact lowercase text and name() returns
     * it, for example cloudfile.
     */
    public enum ConnectorTypeCategory {
        database, cloudfile, legacyoauth, more, searchfordataset, other, invalid
    }

    public static class Connector {
        private String m_name;
        private String m_label;
        /**
         * These three flags are boxed Booleans and can hold null; unboxing a null one in a
         * condition throws NullPointerException.
         */
        private Boolean m_hasDriver;
        private Boolean m_hasLicense;
        private Boolean m_isEnabled;
        private ConnectorTypeCategory m_category;
        private List<String> m_fileExtensions;
        private String m_corsProxyUrlPrefix;
        // Capabilities of this connector; empty unless given
        private List<String> m_capabilities;

        public Connector(final String name,
                         final String label,
                         final Boolean hasDriver,
                         final Boolean hasLicense,
                         final Boolean isEnabled,
                         final ConnectorTypeCategory category,
                         final List<String> fileExtensions,
                         final String corsProxyUrlPrefix) {
            // Collections.emptyList() is immutable, so adding to the list returned by
            // getCapabilities on a connector built this way throws UnsupportedOperationException.
            this(name, label, hasDriver, hasLicense, isEnabled, category, fileExtensions, corsProxyUrlPrefix,
                    Collections.<String>emptyList());
        }

        public Connector(final String name,
                         final String label,
                         final Boolean hasDriver,
                         final Boolean hasLicense,
                         final Boolean isEnabled,
                         final ConnectorTypeCategory category,
                         final List<String> fileExtensions,
                         final String corsProxyUrlPrefix,
                         final List<String> capabilities) {
            m_name = name;
            m_label = label;
            m_hasDriver = hasDriver;
            m_hasLicense = hasLicense;
            m_isEnabled = isEnabled;
            m_category = category;
            m_fileExtensions = fileExtensions;
            m_corsProxyUrlPrefix = corsProxyUrlPrefix;
            m_capabilities = capabilities;
        }

        public Boolean getIsEnabled() {
            return m_isEnabled;
        }

        public Boolean getHasDriver() {
            return m_hasDriver;
        }

        public Boolean getHasLicense() {
            return m_hasLicense;
        }

        public String getCorsProxyUrlPrefix() {
            return m_corsProxyUrlPrefix;
        }

        public String getLabel() {
            return m_label;
        }

        public String getName() {
            return m_name;
        }

        public ConnectorTypeCategory getCategory() {
            return m_category;
        }

        /**
         * Returns the list passed to the constructor, not a copy; it is null if null was given.
         */
        public List<String> getFileExtensions() {
            return m_fileExtensions;
        }

        public List<String> getCapabilities() {
            return m_capabilities;
        }
    }

    /**
     * Keeps the caller's list as is; connectors added to it later also appear in getConnectors.
     */
    public ConnectorList(final List<Connector> connectors, final String label) {
        m_connectors = connectors;
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }

    public List<Connector> getConnectors() {
        return m_connectors;
    }
}
