package com.elverel.model.repository;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.UUID;

import org.hibernate.annotations.JdbcTypeCode;

// Entity to store site-enabled SOS blob data

// Specifies that the class is an entity. This annotation is applied to the entity class.
@Entity
// Specifies the primary table for the annotated entity
@Table(name = "sos_blob_data_site_enabled")
public class SosBlobDataV2 implements ISosBlobData {
  /**
   * UUID.fromString throws IllegalArgumentException on a malformed id and NullPointerException on
   * null.
   */
  public SosBlobDataV2(String siteLuid) {
    this.m_siteLuid = UUID.fromString(siteLuid);
  }

  /**
   * Leaves siteLuid null and is used by the persistence provider when it loads rows.
   */
  public SosBlobDataV2() {
  }

  /**
   * The value stays null until the row is inserted, because IDENTITY takes it from the database.
   */
  @Override
  // The @Id annotation specifies the primary key of an entity and is added to the id attribute of the entity
  @Id

  // The @GeneratedValue annotation is used to configure the way of increment. 
  // @GeneratedValue strategy IDENTITY indicates that the persistence engine will assign auto-incremented values to the PRIMARY KEY column
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  // The @Column annotation specifies the mapped column for a persistent property or field
  @Column(name = "id", updatable = false, nullable = false)
  public Long getId() {
    return m_id;
  }

  protected void setId(Long id) {
    m_id = id;
  }

  /**
   * Eager, so loading this entity pulls the whole byte array.
   */
  @Override
  // By default ,any basic attribute is eagerly fetched
  @Basic(fetch = FetchType.EAGER)

  @Column(name = "data")
  public byte[] getData() {
    // Returns the stored array itself, so changes by the caller change the entity.
    return m_data;
  }

  @Override
  public void setData(byte[] data) {
    // Keeps the caller's array without copying it.
    m_data = data;
  }

  /**
   * Stored with the database's UUID column type rather than as text.
   */
  @Column(name = "site_luid")
  @JdbcTypeCode(org.hibernate.type.SqlTypes.UUID) 
  public UUID getSiteLuid() {
    return m_siteLuid;
  }

  public void setSiteLuid(UUID siteLuid) {
    m_siteLuid = siteLuid;
  }

  protected UUID m_siteLuid;
  protected Long m_id;
  protected byte[] m_data;
}
