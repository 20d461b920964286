package com.vallalor.loom.lang.operations;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.connection.ThirdPartyDBConnection;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.exceptions.InvalidConnectionReferenceException;
import com.vallalor.loom.exceptions.UnsupportedConnectionClassException;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.vallalor.loom.exceptions.frontend.MissingS3FileNameForWriteToS3;
import com.vallalor.loom.exceptions.frontend.MissingTableNameForWriteToDatabase;
import com.vallalor.loom.exceptions.frontend.OutputNodeDatabricksInvalidTableNameCharacters;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.utils.FieldOrderUtils;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationHelpers.IncrementalControl;
import com.vallalor.loom.lang.operationHelpers.OneInZeroOutNodeCompiler;
import com.vallalor.loom.lang.operationHelpers.OutputAppendUtils;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationHelpers.OutputSqlCommands;
import com.vallalor.loom.lang.operationRegistry.CreationFunction;
import com.vallalor.loom.lang.operationRegistry.NodeRegistration;
import com.vallalor.loom.lang.validation.DatabaseOutputValidator;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.utils.ConnectionUtils;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.TableField;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiler for a WriteToDatabase operation.
 */
public class WriteToDatabaseCompiler extends OneInZeroOutNodeCompiler<WriteToDatabaseCompiler.InternalStructure>
    implements DatabaseOutputValidator<WriteToDatabaseCompiler.InternalStructure> {

  private static Logger m_logger = LoggerFactory.getLogger(WriteToDatabaseCompiler.class);

  /**
   * Connection class that marks a node writing a file to S3 instead of a table.
   */
  public static final String HYPER_S3 = "hyper-s3";


  /**
   * Used as the property path for every error this compiler raises, and passed on when the output
   * type environment is rebuilt.
   */
  private static final String WRITE_TO_DB_TEMPLATE = "/writeToDBColumnName";

  //Databricks specific validations
  public static final String DATABRICKS = "databricks";
  /**
   * Matches any name holding a space, dot, backslash, slash, comma, colon, a control character
   * 0x00-0x1F, or DEL. "sales data" and "a.b" both match, and "sales_data" does not.
   */
  public static final String DATABRICKS_INVALID_TABLE_NAME_CHARACTERS = ".*[ .\\\\/,:\\x00-\\x1F\\x7F].*";
  public static final int DATABRICKS_MAX_TABLENAME_LENGTH = 255;

  // Default width for string fields written to the database.
  private static final long MAX_FIELD_WIDTH_FOR_WRITE_TO_DB = 8192L;

  // Placeholder table name used when none is set.
  private static final String DUMMY_TABLE_NAME = "DummyW2DBTableName";

  // S3 location attribute constant
  public static final String S3_LOCATION = "location";

  /**
   * Carries the FE compile results to beCompile, overwritesExistingTable and
   * getDatabaseOutputIdentifier. The read attributes include the connection's attributes and the
   * writer keys, while the supplemented attributes hold only the node's own values.
   */
  static class InternalStructure implements IncrementalControl, OutputSqlCommands {
    private final WriteToDatabase writeToDatabase;
    private final OutputOperationType outputOperationType;
    private final Map<String, String> readConnectionAttrs;
    private final Map<String, String> supplementedConnectionAttributes;
    private final String[] preOutputCommands;
    private final String[] postOutputCommands;
    // Fields of the existing table, if any were listed.
    private final List<TableField> tableFields;
    private final TypeEnvironment inputTypeEnvironment;

    public Map<String, String> getSupplementedAttrs() {
      return supplementedConnectionAttributes;
    }

    @Override
    public String getConnectionId() {
      return writeToDatabase.getConnectionId();
    }

    /**
     * The maps and arrays are stored as given.
     */
    public InternalStructure(WriteToDatabase writeToDatabase,
                             TypeEnvironment inputTypeEnv,
                             OutputOperationType outputOperationType,
                             Map<String, String> readConnectionAttrs,
                             Map<String, String> supplementedConnectionAttributes,
                             String[] preOutputCommands,
                             String[] postOutputCommands,
                             List<TableField> tableFields) {
      this.writeToDatabase = writeToDatabase;
      this.outputOperationType = outputOperationType;
      this.readConnectionAttrs = readConnectionAttrs;
      this.supplementedConnectionAttributes = supplementedConnectionAttributes;
      this.preOutputCommands = preOutputCommands;
      this.postOutputCommands = postOutputCommands;
      this.tableFields = tableFields;
      this.inputTypeEnvironment = inputTypeEnv;
    }

    @Override
    public Connection getConnection() {
      // ImmutableMap.copyOf rejects null keys and values, so the read attributes must hold none.
      return new Connection(false, "databaseRefresh", "", "", ImmutableMap.copyOf(readConnectionAttrs));
    }

    @Override
    public String getTableName() {
      // Returns null when the node set no tablename. Otherwise the stored name is resolved through
      // the connection's quoting rules.
      return supplementedConnectionAttributes.containsKey("tablename") ? ConnectionUtils
          .generateTableName(readConnectionAttrs, supplementedConnectionAttributes.get("tablename"))
          : null;
    }

    @Override
    public String getOutputNodeName() {
      return writeToDatabase.getName();
    }

    @Override
    public String [] getPreOutputCommands() {
      return preOutputCommands;
    }

    @Override
    public String [] getPostOutputCommands() {
      return postOutputCommands;
    }
  }

  private final ExpressionCompiler fedExprCompiler;

  /**
   * Only create, truncate and append are offered for this node.
   */
  private static final List<OutputOperationType> SUPPORTED_OUTPUT_OPERATIONS =
      ImmutableList.of(OutputOperationType.outputOperationTypeCreate,
          OutputOperationType.outputOperationTypeTruncate,
          OutputOperationType.outputOperationTypeAppend);

  private final SimpleConnectionMetadataProvider connectionMetadataProvider;

  public WriteToDatabaseCompiler(DisplayProps displayProps, ConnectionMetadataProvider connectionMetadataProvider,
                                 ExpressionCompiler fedExprCompiler) {
    super(true, displayProps, true);
    // The cast throws ClassCastException unless the provider is a
    // SimpleConnectionMetadataProvider.
    this.connectionMetadataProvider = (SimpleConnectionMetadataProvider) connectionMetadataProvider;
    this.fedExprCompiler = fedExprCompiler;
  }

  @NodeRegistration
  public static Map<Class, CreationFunction> register() {
    return ImmutableMap.of(
        WriteToDatabase.class, WriteToDatabaseCompiler::create
    );
  }

  /**
   * The node and the authentication are not used. Each compiler is built only from the display
   * props, the provider and the expression compiler.
   */
  public static WriteToDatabaseCompiler create(Node node, ExpressionCompiler fedExprCompiler,
                                               ConnectionMetadataProvider connectionMetadataProvider,
                                               DisplayProps displayProps,
                                               Optional<Authentication> authentication) {
    return new WriteToDatabaseCompiler(displayProps, connectionMetadataProvider, fedExprCompiler);
  }

  private HashMap<String, String> getReadConnectionAttrs(WriteToDatabase dbNode, ParameterScope parameterScope)
      throws InvalidConnectionReferenceException {
    // The cast holds because mergeSupplementedAndReadAttributes always builds and returns a
    // HashMap.
    return (HashMap<String, String>) mergeSupplementedAndReadAttributes(dbNode.getConnectionId(),
        dbNode.getAttributes(parameterScope));
  }

  private Map<String, String> mergeSupplementedAndReadAttributes(String connectionIDForNode,
                                                                 Map<String, String> supplementedAttributes)
      throws InvalidConnectionReferenceException {
    // We need to include the connection attributes with our node's fully qualified attributes
    Map<String, String> completeConnectionAttributes = new HashMap<String, String>();
    // With no connection id only the node attributes and the two writer keys remain. The provider
    // is never asked.
    if (!StringUtils.isEmpty(connectionIDForNode)) {
      completeConnectionAttributes.putAll(
          connectionMetadataProvider.getAttributesFromConnection(connectionIDForNode));
    }

    // Node attributes go in after the connection's, so a key set on the node replaces the
    // connection's value. For example, a connection tablename "a" and a node tablename "b" give
    // "b".
    completeConnectionAttributes.putAll(supplementedAttributes);

    // Mark the connection as used by a writer.
    completeConnectionAttributes.put("prep-protocol-role", ":prep-protocol-writer");

    // Disable metadata caching for the connection.
    completeConnectionAttributes.put(":disable-metadata-cache", "yes");
    return completeConnectionAttributes;
  }

  /**
   * Populates the outputTypeEnv with the current schema for the write to database table.
   * @return The listed table fields. Returns null if there is no connection, no table name, or listing failed.
   */
  private List<TableField> updateOutputTypeEnvironment(WriteToDatabase dbNode,
                                            ParameterScope parameterScope,
                                            TypeEnvironment inputTypeEnv,
                                            TypeEnvironment outputTypeEnv,
                                            List<NodePropertyError> errors,
                                            RunType runType,
                                            Map<String, NodeProperty> nodeProperties,
                                            FlowEditSession flowEditSession)
      throws InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException,
      VizportalApiException {
    if (StringUtils.isEmpty(dbNode.getConnectionId())) {
      return null;
    }
    HashMap<String, String> completeConnectionAttributes = getReadConnectionAttrs(dbNode, parameterScope);

    String connectionClass = completeConnectionAttributes.get("class");

    // Snowflake connections are established up front unless the data connections feature is enabled.
    if (!FeatureFlags.isFeatureFlagEnabled("enableDataConnections")
        && "snowflake".equals(connectionClass)) {
      // The connection must be established before listFields queries the table.
      connectionMetadataProvider.establishConnectionWithAttributes(dbNode.getConnectionId(),
          completeConnectionAttributes, flowEditSession);
    }

    // If we don't have a table name, there is no database table yet.
    String tableName = completeConnectionAttributes.getOrDefault("tablename", null);

    //we don't have a table
    if (tableName == null) {
      return null;
    }

    // Spatial warnings and database quirks are applied only when a table name exists. Nodes
    // without a connection id or a tablename return earlier and get neither.
    WriteToDatabaseCompilerUtils.addWarningsForSpatialColumns(outputTypeEnv, errors);
    WriteToDatabaseCompilerUtils.updateTypeEnvironmentForDatabaseSpecificQuirks(outputTypeEnv, connectionClass, errors);

    final OutputAppendUtils.SchemaCheckRequirements schemaCheckRequirements =
        OutputAppendUtils.shouldCheckSchema(runType, nodeProperties);

    // If we have a table name, transform possibly-quoted table name to true tablename
    tableName = ConnectionUtils.generateTableName(completeConnectionAttributes, tableName);

    List<TableField> tableFields;
    try {
      tableFields = connectionMetadataProvider.listFields(
          flowEditSession, dbNode.getConnectionId(), tableName, null, completeConnectionAttributes);
    } catch (MinervaRuntimeException e) {
      // A listing failure is treated like a table that does not exist yet. Fields stay null, so
      // overwritesExistingTable reports false and string widths fall back to the 8192 default.
      tableFields = null;
    }

    // We have fields
    if (tableFields != null && !tableFields.isEmpty()) {
      // The output type environment is rewritten from the table's schema only when the table has
      // fields and the run calls for a schema change.
      if (schemaCheckRequirements.shouldChange()) {
        // Update the output type environment from the existing table's schema.
        OutputAppendUtils.updateOutputTypeEnvironment(dbNode, tableFields, inputTypeEnv, outputTypeEnv,
            WriteToDatabaseCompilerUtils.requiresLowerCaseFieldNames(connectionClass), errors, WRITE_TO_DB_TEMPLATE,
                true);
      }
    }

    return tableFields;
  }

  @Override
  protected WriteToDatabaseCompiler.InternalStructure feCompile(ParameterScope parameterScope,
                                                                TypeEnvironment inputTypeEnv,
                                                                TypeEnvironment outputTypeEnv,
                                                                Map<String, FieldType> requiredFields,
                                                                Node node,
                                                                Path docPath,
                                                                RunType runType,
                                                                Map<String, NodeProperty> nodeProperties,
                                                                List<NodePropertyError> errors,
                                                                FlowEditSession flowEditSession) throws LoomException {
    WriteToDatabase writeToDatabase = (WriteToDatabase) node;

    Map<String, String> nodeSupplementedAttributes = new HashMap<>();
    // A null command list stays null rather than becoming an empty array, so the getters can
    // return null. Each resolved array is the same length as its source.
    String[] resolvedPreOutputCommands = (writeToDatabase.getPreOutputCommands() == null) ? null :
        new String[writeToDatabase.getPreOutputCommands().length];
    String[] resolvedPostOutputCommands = (writeToDatabase.getPostOutputCommands() == null) ? null :
        new String[writeToDatabase.getPostOutputCommands().length];

    nodeSupplementedAttributes = writeToDatabase.getAttributes(parameterScope);
    StringParameter[] preOutputCommands = writeToDatabase.getPreOutputCommands();
    if (resolvedPreOutputCommands != null) {
      for (int i = 0; i < preOutputCommands.length; i++) {
        resolvedPreOutputCommands[i] = preOutputCommands[i].getValue(parameterScope);
      }
    }
    StringParameter[] postOutputCommands = writeToDatabase.getPostOutputCommands();
    if (resolvedPostOutputCommands != null) {
      for (int i = 0; i < postOutputCommands.length; i++) {
        resolvedPostOutputCommands[i] = postOutputCommands[i].getValue(parameterScope);
      }
    }

    // This must run before the table-name check, because its result decides whether tablename is
    // required at all.
    boolean isW2S3feCompile = feCompileWriteToS3Node(writeToDatabase.getConnectionId(), errors,
                              nodeSupplementedAttributes);

    /* tablename is optional for w2DB if connection is W2S3 */
    if (!isW2S3feCompile) {
      String tableName = nodeSupplementedAttributes.getOrDefault("tablename", null);

      // If no table name is provided, that is always an error (gives error node in UI).
      if (StringUtils.isEmpty(tableName)) {
        MissingTableNameForWriteToDatabase error =
            new MissingTableNameForWriteToDatabase(new TableauErrorCode(138904541),
                WRITE_TO_DB_TEMPLATE);
        errors.add(error);
      }
    }

    //Check for validation restrictions for Databricks output nodes
    if (StringUtils.isNotEmpty(writeToDatabase.getConnectionId())) {
      String connectionClass = null;
      try {
        connectionClass = (String)connectionMetadataProvider.getAttributesFromConnection(
            writeToDatabase.getConnectionId()).get("class");
      } catch (InvalidConnectionReferenceException e) {
        // feCompileWriteToS3Node has already recorded this error for the same connection id.
      }
      if (DATABRICKS.equals(connectionClass)) {
        boolean enableUiTokenValidation = FeatureFlags.isFeatureFlagEnabled("validateUiVisibleTableNameForDatabricks");
        if (enableUiTokenValidation) {
            //only check user-visible token
            String fqn = nodeSupplementedAttributes.get("tablename");
            // With the flag on, only the last bracketed part is checked. For example,
            // "[c].[s].[t]" is checked as "t", so the dots between the parts are not reported.
            String token = deriveUnqualifiedTableName(fqn);
            validateDatabricksOutputTableName(errors, token);
        } else {
            //check the full table name
            String fqn = nodeSupplementedAttributes.get("tablename");
            // With the flag off, the whole string is matched. Any name qualified with dots
            // therefore adds the invalid-characters error on this path.
            validateDatabricksOutputTableName(errors, fqn);
        }

      }
    }

    OutputOperationType outputOperationType = OutputRefreshUtils.getOutputOperationTypeFromProperties(
        nodeProperties,
        runType,
        true,
        OutputOperationType.outputOperationTypeAppend);

    Map<String, String> readConnectionAttributes = new HashMap<>();
    // If the connection reference is invalid, this records the error and keeps going. Fields stay
    // null and the read attributes stay empty, while other exceptions propagate.
    List<TableField> tableFields = null;
    try {
      tableFields = updateOutputTypeEnvironment(writeToDatabase, parameterScope,
          inputTypeEnv, outputTypeEnv, errors, runType, nodeProperties, flowEditSession);
      readConnectionAttributes =
          mergeSupplementedAndReadAttributes(writeToDatabase.getConnectionId(), nodeSupplementedAttributes);
    } catch (InvalidConnectionReferenceException e) {
      errors.add(e);
    }

    InternalStructure internalStructure =
        new InternalStructure(writeToDatabase, inputTypeEnv, outputOperationType,
            readConnectionAttributes, nodeSupplementedAttributes,
            resolvedPreOutputCommands, resolvedPostOutputCommands, tableFields);
    return internalStructure;
  }

  @VisibleForTesting
  void validateDatabricksOutputTableName(List<NodePropertyError> errors, String tableName) {
    // A null name adds no error here. A missing name is reported separately, except on the S3
    // path. Names over 255 characters are rejected even when every character is allowed.
    if (tableName != null && (tableName.matches(DATABRICKS_INVALID_TABLE_NAME_CHARACTERS)
        || tableName.length() > DATABRICKS_MAX_TABLENAME_LENGTH)) {
      OutputNodeDatabricksInvalidTableNameCharacters error = new OutputNodeDatabricksInvalidTableNameCharacters(
          new TableauErrorCode(989000370),
          WRITE_TO_DB_TEMPLATE);
      errors.add(error);
    }
  }

  private boolean feCompileWriteToS3Node(String connectionId, List<NodePropertyError> errors,
                                         Map<String, String> nodeSupplementedAttributes) {
    // check if there is any indication for W2DB node to be W2S3 node
    // based on connection attribute of node
    boolean isWriteToS3Node = false;
    Set<String> s3SupportedFileType = Stream.of("CSV", "PARQUET")
                                          .collect(Collectors.toCollection(HashSet::new));
    // An empty connection id means the node is never treated as S3, so a table name is then
    // required.
    if (StringUtils.isNotEmpty(connectionId)) {
      try {
        // check connection attributes and identify whether it refers to hyper-s3 connector class
        Map<String, String> connectionAttributes = connectionMetadataProvider.getAttributesFromConnection(
            connectionId);
        if (Objects.nonNull(connectionAttributes) && isHyperConnectorClass(connectionAttributes)) {
          // The node counts as S3 even when the location check below fails. The caller then skips
          // the table-name requirement and reports only the S3 error.
          isWriteToS3Node = true;
          // validate node attribute 'location' for s3 file name
          String s3Location = nodeSupplementedAttributes.get(S3_LOCATION);
          String fileExtension = FilenameUtils.getExtension(s3Location);
          // The location must end in a CSV or PARQUET extension, in any case. "out.csv" and
          // "dir/out.Parquet" pass, while "out", "out.json" and an empty location add the error.
          if (StringUtils.isEmpty(s3Location)
              || StringUtils.isEmpty(fileExtension)
              || !s3SupportedFileType.contains(fileExtension.toUpperCase())) {

            MissingS3FileNameForWriteToS3 error =
                new MissingS3FileNameForWriteToS3(new TableauErrorCode(1837236264),
                    WRITE_TO_DB_TEMPLATE);
            errors.add(error);
          }
        }
      } catch (InvalidConnectionReferenceException ex) {
        errors.add(ex);
      }
    }
    return isWriteToS3Node;
  }

  @Override
  public boolean overwritesExistingTable(InternalStructure internalResults,
                                         FlowEditSession flowEditSession) {
    if (internalResults.outputOperationType == null) {
      return false;
    }

    // Appending never overwrites the table, so do not hit the database.
    if (internalResults.outputOperationType.equals(OutputOperationType.outputOperationTypeAppend)) {
      return false;
    }

    /* For a W2DB(W2S3) node, check whether the output s3 object already exists. */
    if (internalResults.getConnection().getConnectionAttributes() != null) {
      ImmutableMap<String, String> connectionAttributes =
          internalResults.getConnection().getConnectionAttributes();

      String s3ObjectLocation = connectionAttributes.get(S3_LOCATION);

      if (isHyperConnectorClass(connectionAttributes) && StringUtils.isNotEmpty(s3ObjectLocation)) {
        // Search if a catalog entry is present for the output s3 object
        List<String> s3Objects = NativeApiSingleton.getInstance()
                                     .listWarehouses(flowEditSession,
                                         connectionAttributes.get("connection-id"),
                                         null);
        // The location must equal a listed entry exactly. For example, "dir/out.csv" does not
        // match "/dir/out.csv".
        return !s3Objects.isEmpty() && s3Objects.contains(s3ObjectLocation);
      }
    }

    // In other modes, the table is overwritten if it exists.
    return (internalResults.tableFields != null && internalResults.tableFields.size() > 0);
  }

  private static boolean isHyperConnectorClass(Map<String, String> connectionAttributes) {
    return HYPER_S3.equals(connectionAttributes.get("class"));
  }

  @Override
  public String getDatabaseOutputIdentifier(InternalStructure internalResults, ParameterScope parameterScope) {
    Map<String, String> fullConnectionAttrs;
    try {
      // The attributes are rebuilt from the given parameter scope, so the identifier follows the
      // current parameter values, not those stored at compile time.
      fullConnectionAttrs = getReadConnectionAttrs(internalResults.writeToDatabase, parameterScope);
    } catch (InvalidConnectionReferenceException e) {
      return null;
    }

    // W2S3 node output is s3 object and not a database entity
    if (isHyperConnectorClass(fullConnectionAttrs) &&
            StringUtils.isNotEmpty(fullConnectionAttrs.get(S3_LOCATION))) {
      return new StringBuilder("s3://")
              .append(fullConnectionAttrs.get("bucket")).append("/")
              .append(fullConnectionAttrs.get(S3_LOCATION))
              .toString();
    }

    // Get what we need to be able to look up the table unambiguously.
    String server = fullConnectionAttrs.get("server");
    String port = fullConnectionAttrs.get("port");
    String db = fullConnectionAttrs.get("dbname");
    String schema = fullConnectionAttrs.get("schema");
    String table = fullConnectionAttrs.get("tablename");
    // Absent keys are formatted as "null". Server "h", port "5432", db "d", schema "s" and table
    // "t" give "h/5432/d/s/t", and without a port the result is "h/null/d/s/t".
    return String.format("%s/%s/%s/%s/%s", server, port, db, schema, table);
  }

  /**
   * Internal method to help get the logical entity used for the compiled output node with the string fields'
   * widths fixed.
   *
   * If a field already exists in the output, and <code>useExistingFieldWidths</code> is true,
   * we use the width reported by the database. Otherwise, we use <code>MAX_FIELD_WIDTH_FOR_WRITE_TO_DB</code>.
   *
   * @param connectionClass the connection class of the entity we're writing into
   * @param node the node which we're compiling
   * @param entity the input entity
   * @param outputTypeEnv a {@link TypeEnvironment} that can be used to look up fields from the logical model
   * @param tableFields A {@link List} of {@link TableField}s which represents the entity being written into.
   *     May be null or empty.
   * @param useExistingFieldWidths whether to look at tableFields
   */

  private Entity getEntityWithUpdatedStringFieldLengths(String connectionClass,
                                                        Node node,
                                                        Entity entity,
                                                        TypeEnvironment outputTypeEnv,
                                                        List<TableField> tableFields,
                                                        boolean useExistingFieldWidths,
                                                        List<NodePropertyError> errors) throws ExpressionError {

    ImmutableMap<String, LogicalField> fields = entity.getFields();
    // Only rebuild the entity if it has string fields.
    if (fields.values().stream().anyMatch(x-> x.getDatatype().equals("string"))) {

      // We construct a clone with changed string lengths.
      CalculatedEntityBuilder calculatedEntityBuilder = new CalculatedEntityBuilder(entity);

      // Loop through old entity
      for (Map.Entry<String, LogicalField> stringInputField : fields.entrySet()) {
        String name = stringInputField.getKey();

        if (stringInputField.getValue().getDatatype().equals("string")) {
          long maxStringWidth = MAX_FIELD_WIDTH_FOR_WRITE_TO_DB;

          if (useExistingFieldWidths && tableFields != null) {
            // Look for the field with the same name in the existing table.
            for (TableField tableField : tableFields) {
              // If a label matches a field in the original entity's output.
              if (tableField.getName().equals(name)) {
                // Use its width in our new output.
                maxStringWidth = tableField.getWidth();
                //found the corresponding field
                break;
              }
            }
          }

          // Fix the width of the field
          LogicalField fixedFieldDeclaration = WriteToDatabaseCompilerUtils.generateFieldWithFixedWidth(
              connectionClass, fedExprCompiler, node, entity, stringInputField.getValue(), outputTypeEnv,
              maxStringWidth, errors);

          // The fixed field is stored under the name it reports, which is not always the input
          // key.
          calculatedEntityBuilder.addField(fixedFieldDeclaration.getName(), fixedFieldDeclaration);

        } else {
          calculatedEntityBuilder.addField(name, stringInputField.getValue());
        }
      }

      // The new entity is the clone
      return calculatedEntityBuilder.build();
    } else {
      return entity;
    }
  }

  @Override
  protected LogicalModel beCompile(LogicalModel logicalModelInput, TypeEnvironment outputTypeEnv,
      InternalStructure internalResults) throws LoomException {

    // Base compilation runs first, so the database quirks below apply to its result.
    logicalModelInput = super.beCompile(logicalModelInput, outputTypeEnv, internalResults);

    Entity curEntity = logicalModelInput.getEntity();

    // Determine the connection class to apply database specific field rules.
    Map<String, String> connectionAttrsFromConnection = !StringUtils.isEmpty(internalResults.getConnectionId()) ?
        connectionMetadataProvider.getAttributesFromConnection(internalResults.getConnectionId()) :
        new HashMap<>();
    String connectionClass = connectionAttrsFromConnection.get("class");
    boolean outputFieldsMustHaveLowercaseNames = WriteToDatabaseCompilerUtils.requiresLowerCaseFieldNames(connectionClass);

    List<NodePropertyError> errors = new ArrayList<>();

    curEntity = WriteToDatabaseCompilerUtils.fixEntityForDatabaseSpecificQuirks(connectionClass,
        fedExprCompiler, internalResults.writeToDatabase, curEntity, internalResults.inputTypeEnvironment, errors);

    curEntity = updateEntityFieldsToOutputTypeEnvironment(curEntity, outputTypeEnv, outputFieldsMustHaveLowercaseNames,
        true);

    // If our metadata from the database acquired on FE is still valid (i.e. we're not in "create" mode),
    // then use the field width values provided by the database.
    boolean useExistingFieldWidths = !internalResults.outputOperationType.equals(OutputOperationType.outputOperationTypeCreate);
    // This runs after the entity is aligned with the output type environment, so its field names
    // are the ones compared with the table's field names.
    curEntity = getEntityWithUpdatedStringFieldLengths(connectionClass, internalResults.writeToDatabase, curEntity,
        outputTypeEnv, internalResults.tableFields, useExistingFieldWidths, errors);



    HashMap<String, String> supplementedAttrs = new HashMap<>(internalResults.getSupplementedAttrs());

    // We might not always have a table name, depending on the mode of our output node.
    supplementedAttrs.putIfAbsent("tablename", DUMMY_TABLE_NAME);

    PhysicalModel physicalModel = ThirdPartyDBConnection.getConnectionForDBOutput(connectionAttrsFromConnection, supplementedAttrs);

    // Map the entity to its physical model
    Entity entityWithDeterminedFieldOrder = FieldOrderUtils.orderEntityFields(curEntity, displayProps.getFieldOrder());
    MaterializedEntity entity = MaterializedEntity.createEntityForWrite(
        entityWithDeterminedFieldOrder,
        physicalModel,
        internalResults.outputOperationType);

    return new LogicalModel(entity);
  }

  @Override
  protected boolean refine(TypeEnvironment inputTypeEnv, TypeEnvironment outputTypeEnv,
      List<NodePropertyError> errors) throws LoomException {
    // none known
    return false;
  }

  @Override
  protected InternalStructure makeErrorResultsForInvalidPath(List<NodePropertyError> errors) {
    // With empty attributes and null fields, overwritesExistingTable returns false for this
    // result. The connection attributes hold no class, and the create mode never reaches the
    // append shortcut.
    return new InternalStructure(null, null, OutputOperationType.outputOperationTypeCreate,
        ImmutableMap.of(), ImmutableMap.of(), new String[0], new String[0], null);
  }

  @Override
  protected List<OutputOperationType> getSupportedOutputOperationTypes() {
    return SUPPORTED_OUTPUT_OPERATIONS;
  }

  // Matches a name ending in a bracketed segment, capturing its contents.
  private static final Pattern LAST_BRACKETED_SEGMENT =
          Pattern.compile(".*\\[([^\\]]+)]\\s*$");

  /**
   * For a name of the form [a].[b].[c] or [b].[c], returns c without its brackets.
   * Any other name is returned unchanged.
   */
  @VisibleForTesting
  static String deriveUnqualifiedTableName(String fullName) {
    if (StringUtils.isEmpty(fullName)) {
      return fullName;
    }
    // Skip one or two leading bracketed segments and capture everything after the last skipped dot (group 1).
    Pattern prefix = Pattern.compile("^\\s*(?:\\[[^\\]]*]\\s*\\.\\s*)?\\[[^\\]]*]\\s*\\.\\s*(.*)$");
    Matcher matcher = prefix.matcher(fullName); //full matcher to force whole-string
    if (!matcher.matches()) {
      return fullName;
    }
    String third = matcher.group(1);
    // Strip surrounding brackets if present.
    if (!third.isEmpty() && third.charAt(0) == '[') {
      String inner = third.substring(1);
      if (!inner.isEmpty() && inner.charAt(inner.length() - 1) == ']') {
        inner = inner.substring(0, inner.length() - 1);
      }
      return inner;
    }
    return fullName;
  }  
}
