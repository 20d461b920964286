/*
 * Read-only projection of a folder's site id, sos id and last update time; listAllIdentifiers
 * builds it with a JPQL constructor expression, so the parameter order must match that query.
 */
package com.elverel.model.repository.virtualfolders.entity;

import java.util.Date;

public class VirtualFolderIdentifier {
    private int m_siteId;
    private String m_sosId;
    private Date m_lastUpdatedAt;

    public VirtualFolderIdentifier(int siteId, String sosId, Date lastUpdatedAt) {
        this.m_siteId = siteId;
        this.m_sosId = sosId;
        this.m_lastUpdatedAt = lastUpdatedAt;
    }

    public int getSiteId() {
        return this.m_siteId;
    }

    public String getSosId() {
        return this.m_sosId;
    }

    public Date getLastUpdatedAt() {
        return this.m_lastUpdatedAt;
    }
}
