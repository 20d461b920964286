/*
 * Enum of every feature group a document can hold, in groups marked by comments: logical
 * operations, outputs, flow and node properties, scheduling-related entries, federation
 * strategies, connection, display and metadata settings, and the flow itself. Java gives each
 * constant an ordinal in declaration order, so inserting a constant before others shifts their
 * ordinals, and valueOf matches names exactly, case included.
 */
package com.vallalor.loom.doc.versioning;

// Feature groups that a loom document can contain.
public enum DocumentFeatureGroup {
  // Logical operations.
  AddColumn,
  Aggregate,
  BulkRenameColumns,
  ChangeColumnType,
  ChangeSemanticRole,
  ConditionalRemap,
  Container,
  CreateUniqueKey,
  CustomFiscalYearCalcColumn,
  Dummy,
  DuplicateColumn,
  ExtensibilityNode,
  FilterOperation,
  FindAndReplaceValues,
  Group,
  KeepOnlyColumns,
  LoadCsv,
  LoadCsvInputUnion,
  LoadExcel,
  LoadExcelInputUnion,
  LoadSql,
  LoadSqlInputUnion,
  LoadSqlProxy,
  LoadSqlWithVariables,
  LoadStatInputUnion,
  MergeColumns,
  ModifyColumn,
  MultiRowCalc,
  NewRows,
  Pivot,
  Prediction,
  PublishDataRole,
  PublishExtract,
  QuickCalcColumn,
  QuickDateCalcColumn,
  QuickDateNameCalcColumn,
  RangeFilter,
  Remap,
  RemoveColumn,
  RemoveColumns,
  RemoveUniqueKey,
  RenameColumn,
  RichDiscreteValueFilter,
  RichNullFilter,
  RichRangeFilter,
  RichRelativeDateFilter,
  RichWildcardFilter,
  SimpleJoin,
  SimpleUnion,
  SortOperation,
  SuperAggregate,
  SuperExtensibility,
  SuperJoin,
  SuperNewRows,
  SuperPivot,
  SuperPrediction,
  SuperTransform,
  SuperUnion,
  SuperUnpivot,
  Unpivot,
  UniquenessFilter,
  ValueFilter,
  // Output
  WriteToCsv,
  WriteToHyper,
  WriteToJson,
  WriteToCrmAnalytics,
  WriteToDataCloud,
  WriteToTde,
  WriteToDatabase,
  WriteToExcel,
  // Flow properties
  PrimaryKey,
  // node properties
  ForeignKeyPerField,
  ForeignKeyPerNode,

  // Scheduling
  RefreshByOutput,
  OutputRefreshOptions,
  OutputFieldMapping,

  /**
   * These two constants carry the same simple names as the two federation strategy classes in the
   * file format package.
   */
  SelectedConnectionFederationStrategy,
  AutomaticFederationStrategy,

  SqlConnection,
  DisplaySettings,
  Metadata,

  // flow
  Flow;
}
