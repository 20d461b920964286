package com.elverel.model.repository.virtualfolders.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;
import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "sos_virtual_folders")
public class VirtualFolderEntity implements Serializable {
    private BigInteger m_id;
    private int m_siteId;
    private UUID m_siteLuid;
    private String m_sosId;
    private String m_sosType;
    private Date m_createdAt;
    private Date m_lastUpdatedAt;

    private List<VirtualFolderEntryEntity> m_files = new ArrayList<>();


    @Id
    @GeneratedValue(generator = "sosVirtualFolderIdGenerator")
    @SequenceGenerator(
        sequenceName = "sos_virtual_folders_id_seq",
        name = "sosVirtualFolderIdGenerator",
        allocationSize = 1)
    @Column(name = "id", updatable = false, nullable = false)
    public BigInteger getId() {
        return m_id;
    }

    protected void setId(BigInteger id) {
        m_id = id;
    }

    @Column(name = "site_id")
    public int getSiteId() {
        return m_siteId;
    }

    public void setSiteId(int siteId) {
        m_siteId = siteId;
    }

    @Column(name = "site_luid")
    @JdbcTypeCode(SqlTypes.UUID)
    public UUID getSiteLuid() {
        return m_siteLuid;
    }

    public void setSiteLuid(UUID siteLuid) {
        m_siteLuid = siteLuid;
    }

    @Column(name = "sos_id")
    public String getSosId() {
        return m_sosId;
    }

    public void setSosId(String sosId) {
        m_sosId = sosId;
    }

    @Column(name = "sos_type")
    public String getSosType() {
        return m_sosType;
    }

    public void setSosType(String sosType) {
        m_sosType = sosType;
    }

    @Generated(value = GenerationTime.INSERT)
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    public Date getCreatedAt() {
        return m_createdAt;
    }

    protected void setCreatedAt(Date createdAt) {
        m_createdAt = createdAt;
    }

    @Column(name = "last_updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    public Date getLastUpdatedAt() {
        return m_lastUpdatedAt;
    }

    public void setLastUpdatedAt(Date lastUpdatedAt) {
        m_lastUpdatedAt = lastUpdatedAt;
    }

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, mappedBy = "virtualFolder")
    public List<VirtualFolderEntryEntity> getFiles() {
        return m_files;
    }

    protected void setFiles(List<VirtualFolderEntryEntity> files) {
        m_files = files;
    }
}
