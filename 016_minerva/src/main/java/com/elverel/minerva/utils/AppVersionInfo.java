/*
 * Holds six version strings supplied once through the constructor and read back through one getter
 * each; with private fields and no setters, an instance cannot change after it is built.
 */
package com.elverel.minerva.utils;

public class AppVersionInfo {
    private String m_aboutVersion;
    private String m_buildDateVersion;
    private String m_buildVersion;
    private String m_documentVersion;
    private String m_externalVersion;
    private String m_productVersion;

    /**
     * All six parameters are Strings, so passing them in the wrong order still compiles; the order
     * here is about, build date, build, document, external, product.
     */
    public AppVersionInfo(final String aboutVersion, final String buildDateVersion, final String buildVersion, final String documentVersion, final String externalVersion, final String productVersion) {
        m_aboutVersion = aboutVersion;
        m_buildDateVersion = buildDateVersion;
        m_buildVersion = buildVersion;
        m_documentVersion = documentVersion;
        m_externalVersion = externalVersion;
        m_productVersion = productVersion;
    }

    public String getAboutVersion() {
        return m_aboutVersion;
    }

    public String getBuildDateVersion() {
        return m_buildDateVersion;
    }

    public String getBuildVersion() {
        return m_buildVersion;
    }

    public String getDocumentVersion() {
        return m_documentVersion;
    }

    public String getExternalVersion() {
        return m_externalVersion;
    }

    public String getProductVersion() {
        return m_productVersion;
    }
}
