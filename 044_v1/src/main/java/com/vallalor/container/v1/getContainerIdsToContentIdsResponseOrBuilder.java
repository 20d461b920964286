package com.vallalor.container.v1;

public interface getContainerIdsToContentIdsResponseOrBuilder
    extends
    com.google.protobuf.MessageOrBuilder {

  /** Maps each container ID to the list of content IDs it holds. */
  int getContainerIdToContentIdsCount();

  boolean containsContainerIdToContentIds(int key);

  /** Use {@link #getContainerIdToContentIdsMap()} instead. */
  @java.lang.Deprecated
  java.util.Map<java.lang.Integer, ListOfContentIds> getContainerIdToContentIds();

  java.util.Map<java.lang.Integer, ListOfContentIds> getContainerIdToContentIdsMap();

  /**
   * Returns defaultValue when the container ID has no entry.
   */
  ListOfContentIds getContainerIdToContentIdsOrDefault(
      int key,
      ListOfContentIds defaultValue);

  /**
   * Throws IllegalArgumentException when the container ID has no entry.
   */
  ListOfContentIds getContainerIdToContentIdsOrThrow(int key);
}
