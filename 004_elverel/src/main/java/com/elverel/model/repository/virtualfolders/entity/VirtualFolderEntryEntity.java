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
import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.generator.EventType;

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

    @SequenceGenerator(name = "sosVirtualFolderEntryIdGenerator", sequenceName = "sos_virtual_folder_entries_id_seq", allocationSize = 1)
    @GeneratedValue(generator = "sosVirtualFolderEntryIdGenerator")
    @Id
    @Column(name = "id", updatable = false, nullable = false)
    public BigInteger getId() {
        return this.m_id;
    }

    protected void setId(BigInteger id) {
        this.m_id = id;
    }

    @Column(name = "site_id")
    public int getSiteId() {
        return this.m_siteId;
    }

    public void setSiteId(int siteId) {
        this.m_siteId = siteId;
    }

    @Column(name = "site_luid")
    @JdbcTypeCode(3000)
    public UUID getSiteLuid() {
        return this.m_siteLuid;
    }

    public void setSiteLuid(UUID siteLuid) {
        this.m_siteLuid = siteLuid;
    }

    @JoinColumn(name = "virtual_folder_id")
    @ManyToOne
    public VirtualFolderEntity getVirtualFolder() {
        return this.m_virtualFolder;
    }

    public void setVirtualFolder(VirtualFolderEntity virtualFolder) {
        this.m_virtualFolder = virtualFolder;
    }

    @Column(name = "sos_id")
    public String getSosId() {
        return this.m_sosId;
    }

    public void setSosId(String sosId) {
        this.m_sosId = sosId;
    }

    @Column(name = "sos_type")
    public String getSosType() {
        return this.m_sosType;
    }

    public void setSosType(String sosType) {
        this.m_sosType = sosType;
    }

    @Column(name = "relative_path")
    public String getRelativePath() {
        return this.m_relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.m_relativePath = relativePath;
    }

    @Column(name = "created_at")
    @Generated(event = {EventType.INSERT})
    @Temporal(TemporalType.TIMESTAMP)
    public Date getCreatedAt() {
        return this.m_createdAt;
    }

    protected void setCreatedAt(Date createdAt) {
        this.m_createdAt = createdAt;
    }
}
