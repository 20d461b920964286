package com.elverel.model.repository.virtualfolders.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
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
@Table(name = "sos_virtual_folder_entries")
public class VirtualFolderEntryEntity implements Serializable {
    private BigInteger m_id;
    private int m_siteId;
    private UUID m_siteLuid;
    private VirtualFolderEntity m_virtualFolder;
    private String m_sosId;
    private String m_sosType;
    private String m_relativePath;
    private Date m_createdAt;


    @Id
    @GeneratedValue(generator = "sosVirtualFolderEntryIdGenerator")
    @SequenceGenerator(
        sequenceName = "sos_virtual_folder_entries_id_seq",
        name = "sosVirtualFolderEntryIdGenerator",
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

    @ManyToOne
    @JoinColumn(name = "virtual_folder_id")
    public VirtualFolderEntity getVirtualFolder() {
        return m_virtualFolder;
    }

    public void setVirtualFolder(VirtualFolderEntity virtualFolder) {
        m_virtualFolder = virtualFolder;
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

    @Column(name = "relative_path")
    public String getRelativePath() {
        return m_relativePath;
    }

    public void setRelativePath(String relativePath) {
        m_relativePath = relativePath;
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
}
