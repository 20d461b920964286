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
import jakarta.persistence.Transient;

import java.sql.Blob;
import java.util.Date;
import java.util.UUID;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="repository_data")
public class RepositoryData implements ISosMetadata<SosBlobData> {

    public static String generateTrackingId() {
      return UUID.randomUUID().toString();
    }

    protected RepositoryData(){
    }

    public RepositoryData(String name, Blob content) {
        m_name = name;
        m_content = content;
        m_trackingId = generateTrackingId();
    }

    public RepositoryData(String type, String trackingId, String kind) {
        m_type = type;
        m_trackingId = trackingId;
        m_kind = kind;
    }

    @Transient
    public RepositoryDataId getCompositeId() {
        return new RepositoryDataId(m_id, m_trackingId);
    }

    @Override
    @Id @SequenceGenerator(name = "repositoryDataIdGen", sequenceName = "repository_data_id_seq",  allocationSize = 1)
    @GeneratedValue(generator = "repositoryDataIdGen")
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

    @Column(name="content")
    public Blob getContent() { return m_content; }
    public void setContent(Blob content) { m_content = content; }

    @Override
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    @JoinColumn(name="sos_blob_data_id", referencedColumnName = "id")
    public SosBlobData getSosBlobData() { return m_sosBlobData; }

    @Override
    public void setSosBlobData(SosBlobData sosBlobData) {
        m_sosBlobData = sosBlobData;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Generated(GenerationTime.INSERT)
    @Column(name="created_at", insertable = false, updatable = false)
    public Date getCreatedAt() { return m_createdAt; }
    protected void setCreatedAt(Date createdAt) { m_createdAt = createdAt; }

    protected Long m_id;
    protected Date m_createdAt;
    protected String m_name;
    protected String m_type;
    protected String m_trackingId;
    protected String m_kind;
    protected Blob m_content;
    protected SosBlobData m_sosBlobData;
}
