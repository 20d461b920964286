/*
 * Holds the settings of a connection dialog: a class name, a caption, a config name, a settings
 * string and a map of connector attributes, all set in the constructor. The fields are
 * package-private, so same-package code can change them after construction.
 */
package com.elverel.minerva.utils;

import java.util.Map;

public class ModularConnectionDialog {
    String m_dsClass;
    String m_connectionCaption;
    String m_connectionConfigName;
    String m_modularConnectionSettings;
    Map<String, String> m_connectorAttrs;

    public ModularConnectionDialog(final String dsClass,
                                   final String connectionCaption,
                                   final String connectionConfigName,
                                   final String modularConnectionSettings,
                                   final Map<String, String> connectorAttrs) {
        m_dsClass = dsClass;
        m_connectionCaption = connectionCaption;
        m_connectionConfigName = connectionConfigName;
        m_modularConnectionSettings = modularConnectionSettings;
        m_connectorAttrs = connectorAttrs;
    }

    public String getDSClass() {
        return m_dsClass;
    }

    /**
     * Returns the connectionCaption argument, the second one passed to the constructor.
     */
    public String getDSClassCaption() {
        return m_connectionCaption;
    }

    public String getConfigName() {
        return m_connectionConfigName;
    }

    public String getModularConnectionSettings() {
        return m_modularConnectionSettings;
    }

    public Map<String, String> getConnectorAttributes() {
        return m_connectorAttrs;
    }
}
