package com.elverel.model.repository;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

// Entity to store SOS blob data

// Specifies that the class is an entity. This annotation is applied to the entity class.
@Entity
// Specifies the primary table for the annotated entity
@Table(name = "sos_blob_data")
public class SosBlobData implements ISosBlobData {
  /**
   * No-argument constructor that the persistence provider uses to build loaded rows.
   */
  public SosBlobData() {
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

  public int length() {
    // Throws NullPointerException when data was never set.
    return m_data.length;
  }

  protected Long m_id;
  protected byte[] m_data;
}
