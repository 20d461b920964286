/*
 * A flat Lombok bean: every field has a generated getter and setter, and all object fields start
 * as null.
 */
package com.elverel.loom.content.flow;

import lombok.Data;

/**
 * Where a flow field is read from or written to: the connection's type and class, and the
 * database, table, file, data source, cloud file or virtual connection it names.
 */
@Data
public class FlowConnection {
  private ConnectionType connectionType;
  private String connectionClass;
  private String extendedConnectionType;
  private String connectionLuid;
  private String columnName;
  private String fieldName;
  private String physicalFieldName;
  private String remoteType;
  private String databaseName;
  private String databaseUrl;
  /**
   * Integer and Boolean fields such as this one can be null, unlike customSqlQueryIndex, which is
   * an int and so uses -1 for none.
   */
  private Integer databasePort;
  private String service;
  private String schemaName;
  private String tableName;
  private String fullTableName;
  /** Index into the model's custom SQL queries; -1 when the field is not read by a query. */
  private int customSqlQueryIndex = -1;
  private String filePath;
  private String fileName;
  private String directory;
  private Boolean fileIsPackaged;
  private String cloudFileId;
  private String cloudFileProvider;
  private String cloudFileExtension;
  private String cloudFileRequestUrl;
  private String virtualConnectionLuid;
  private String datasourceName;
  private String datasourceRepositoryUrl;
  private String projectName;
  private String projectLuid;
  private String serverUrl;

  /** Sets the file name, which may be null (a connection without a name). */
  public void setFileNameNullable(String fileName) {
    this.fileName = fileName;
  }
}
