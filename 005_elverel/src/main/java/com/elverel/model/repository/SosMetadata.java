package com.elverel.model.repository;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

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
@Table(name="sos_metadata")
public class SosMetadata implements ISosMetadata<SosBlobDataV2> {

    public static String generateTrackingId() {
        return UUID.randomUUID().toString();
    }

    protected SosMetadata(){}

    public SosMetadata(
            String siteLuid,
            String type,
            String trackingId, 
            String kind) {
        m_siteLuid = UUID.fromString(siteLuid);
        m_type = type;
        m_trackingId = trackingId;
        m_kind = kind;
    }

    @Override
    @Id @SequenceGenerator(name = "sosMetadataIdGen", sequenceName = "sos_metadata_id_seq",  allocationSize = 1)
    @GeneratedValue(generator = "sosMetadataIdGen")
    public Long getId() { return m_id; }
    protected void setId(Long id) { m_id = id; }

    @Column(name="name")
    public String getName() { return m_name; }
    protected void setName(String name) { m_name = name; }

    @Column(name="type")
    public String getType() { return m_type; }
    public void setType(String type) { m_type = type; }

    @Column(name="tracking_id")
    public String getTrackingId() { return m_trackingId; }
    public void setTrackingId(String trackingId) { m_trackingId = trackingId; }

    @Override
    @Column(name="kind")
    public String getKind() { return m_kind; }
    public void setKind(String kind) { m_kind = kind; }

    @Column(name="data_size")
    public Long getDataSize() { return m_dataSize; }
    public void setDataSize(Long datasize) { m_dataSize = datasize; }

    @Override
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name="sos_blob_data_site_enabled_id", referencedColumnName = "id")
    public SosBlobDataV2 getSosBlobData() { return m_sosBlobData; }

    @Override
    public void setSosBlobData(SosBlobDataV2 sosBlobData) {
        m_sosBlobData = sosBlobData;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Generated(GenerationTime.INSERT)
    @Column(name="created_at", insertable = false, updatable = false)
    public Date getCreatedAt() { return m_createdAt; }
    protected void setCreatedAt(Date createdAt) { m_createdAt = createdAt; }

    @Column(name="site_luid")
    @JdbcTypeCode(SqlTypes.UUID)
    public UUID getSiteLuid() { return m_siteLuid; }
    public void setSiteLuid(UUID siteLuid) { m_siteLuid = siteLuid; }

    protected UUID m_siteLuid;
    protected Long m_id;
    protected Date m_createdAt;
    protected String m_name;
    protected String m_type;
    protected String m_trackingId;
    protected String m_kind;
    protected Long m_dataSize;
    protected SosBlobDataV2 m_sosBlobData;
}
