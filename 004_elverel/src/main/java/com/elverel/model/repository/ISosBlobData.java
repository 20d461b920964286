/*
 * Serializable id-keyed holder of a raw byte payload, readable and replaceable.
 */
package com.elverel.model.repository;

import java.io.Serializable;

public interface ISosBlobData extends Serializable {
  Long getId();
  byte[] getData();
  void setData(byte[] data);
}
