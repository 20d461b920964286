package com.elverel.model.repository;

import java.io.Serializable;
import java.util.Date;

/**
 * T fixes which blob entity and table a metadata row links to.
 */
public interface ISosMetadata<T extends ISosBlobData> extends Serializable {
  Long getId();
  String getKind();
  /**
   * The database fills this on insert, and the entities never write it.
   */
  Date getCreatedAt();

  // Concrete implementations of ISosMetadata map getSosBlobData() individually with the required JPA annotations for OneToOne
  void setSosBlobData(T sosBlobData);
  T getSosBlobData();
}
