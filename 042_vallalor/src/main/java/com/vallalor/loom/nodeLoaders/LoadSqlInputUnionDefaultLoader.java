/*
 * Fills in the defaults of a SQL union node that combines every table matching a name pattern. If
 * the node cache holds a loaded copy of the node with a non-empty field list, its fields, inputs,
 * relation, table lists and table-name field are copied over and nothing is queried. Otherwise the
 * node's own non-empty connection attributes are merged over the shared connection's attributes,
 * and the merged set is used to list tables. The tables are filtered by the pattern and the
 * excluded list, and one generated LoadSql node per remaining table is used to fetch that table's
 * fields. The combined fields and inputs are then written onto the union node, a table-name field
 * is added, and the node is cached for the next call.
 */
package com.vallalor.loom.nodeLoaders;

import com.google.common.base.Preconditions;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v2018_3_1.LoadSqlInputUnion;
import com.vallalor.loom.exceptions.NoTableMatchedException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.nodeCache.InputNodeCacheService;
import com.elverel.minerva.utils.Table;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every override casts the LoadInputUnion it receives to LoadSqlInputUnion, so this loader must
 * only be handed that subtype or the cast throws ClassCastException.
 */
public class LoadSqlInputUnionDefaultLoader extends LoadInputUnionDefaultLoader {
  private static Logger s_logger = LoggerFactory.getLogger(LoadSqlInputUnionDefaultLoader.class);

  /**
   * Package-private constructor, so instances can only be created from within this package.
   */
  LoadSqlInputUnionDefaultLoader() {}

  /**
   * The only check is a Java assert on the table pattern, which runs only when the JVM has
   * assertions enabled.
   */
  @Override
  protected void checkNode(LoadInputUnion inputUnionNode) {
    LoadSqlInputUnion sqlInputUnion = (LoadSqlInputUnion) inputUnionNode;
    StringParameter tablePattern = sqlInputUnion.getTablePattern();
    assert (tablePattern != null);
  }

  /**
   * Only the "class" attribute is required here; fillOutDefaultsImpl later reads it to decide
   * whether the source is pdf.
   */
  @Override
  protected void checkUnionConnectionAttributes(
      ParameterScope parameterScope, Map<String, String> connectionAttributes)
      throws LoomException {
    assertConnectionAttr(connectionAttributes, "class");;
  }

  /**
   * Throws IllegalArgumentException if the key is absent or its value is empty; a key mapped to
   * null also fails, because StringUtils.isNotEmpty(null) is false.
   */
  private void assertConnectionAttr(Map<String, String> attrs, String attrName) {
    Preconditions.checkArgument(attrs.containsKey(attrName));
    Preconditions.checkArgument(StringUtils.isNotEmpty(attrs.get(attrName)));
  }

  /**
   * The field name returned by the base helper is stored on the node, so the node records which
   * generated field carries each row's table name.
   */
  @Override
  protected void addTableNameAndPathFieldsImpl(LoadInputUnion loadInputUnion)
      throws LangUserException, MaestroDocumentException {
    String tableNameFieldName = addTableNameField(loadInputUnion);
    LoadSqlInputUnion sqlInputUnion = (LoadSqlInputUnion) loadInputUnion;
    sqlInputUnion.setTableNameField(tableNameFieldName);
  }

  @Override
  protected void cleanNode(LoadInputUnion inputUnionNode) {
    super.cleanNode(inputUnionNode);
    LoadSqlInputUnion sqlInputUnion = (LoadSqlInputUnion) inputUnionNode;
    // Clearing the matched tables after the base clean means the next fill-out cannot reuse an old
    // table list.
    sqlInputUnion.setMatchedTables(null);
  }

  /**
   * Synchronized, so two calls on the same loader instance never fill out nodes at the same time.
   * The node passed in is mutated and returned.
   */
  @Override
  protected synchronized LoadInputUnion fillOutDefaultsImpl(
      LoadInputUnion inputUnionNode,
      ParameterScope parameterScope,
      Map<String, String> connectionAttributes,
      FlowEditSession flowEditSession)
      throws LoomException {
    // check if the existing fields of this union node can be reused.
    LoadSqlInputUnion sqlInputUnion = (LoadSqlInputUnion) inputUnionNode;
    // The stripped map is reused three times: as the cache lookup key, as the base of the merged
    // attributes, and for the pdf check on "class".
    Map<String, String> attrsFromConnection =
        DefaultLoaderUtils.stripLocalFlowFilePathAttribute(connectionAttributes);
    LoadSqlInputUnion cached =
        (LoadSqlInputUnion)
            InputNodeCacheService.getLoadedInputNode(
                sqlInputUnion, attrsFromConnection, flowEditSession, parameterScope);
    // A cached node whose field list is null or empty is ignored, so the method falls through to
    // listing tables again.
    if (cached != null && cached.getFields() != null && !cached.getFields().isEmpty()) {
      s_logger.info("Found and used the cached Sql input union in building the union node.");
      sqlInputUnion.setFields(cached.getFields());
      sqlInputUnion.setGeneratedInputs(cached.getGeneratedInputs());
      sqlInputUnion.setRelation(cached.getRelation());
      sqlInputUnion.setMatchedTables(cached.getMatchedTables());
      sqlInputUnion.setExcludedTables(cached.getExcludedTables());
      sqlInputUnion.setTableNameField(cached.getTableNameField());
      return sqlInputUnion;
    }

    // The pattern chosen by getMatchingPattern and the inclusive flag are both passed on to
    // getMatchedTableNames below.
    String tablePattern =
        getMatchingPattern(
            sqlInputUnion.getTablePattern(), sqlInputUnion.getInclusiveTablePattern());
    boolean isInclusiveTablePattern =
        isInclusivePattern(sqlInputUnion.getInclusiveTablePattern())
            ? true
            : false;
    // The loop below calls contains on this list, so it must be non-null whenever at least one
    // table matches.
    List<String> excludedTables = sqlInputUnion.getExcludedTables();
    // The union node's own attribute values win over the connection's, except where they are null
    // or empty.
    Map<String, String> combinedConnectionAttributes =
        combineAndPreferAttributesFromInputUnion(
            inputUnionNode, attrsFromConnection, parameterScope);
    String connectionId = inputUnionNode.getConnectionId();
    SimpleConnectionMetadataProvider metadataProvider =
        new SimpleConnectionMetadataProvider(connectionId, combinedConnectionAttributes);

    // ask relevant minerva if there are any tables/views that matches filter pattern
    List<Table> tables = metadataProvider.getListTables(inputUnionNode, flowEditSession, parameterScope);
    // When no tables are listed, the node is returned unchanged: no exception is thrown and
    // nothing is cached.
    if (tables == null || tables.size() == 0) {
      // should we throw an exception here if tables are empty? Otherwise, the
      // tray is confused to the add/remove behavior
      s_logger.info("Can't list any tables from database/warehouse.");
      return inputUnionNode;
    } else {
      Map<String, String> matchedTableNameCaption = new HashMap<>();
      // matchedTableNameCaption starts empty and is filled by this call, mapping each matched name
      // to its caption. The pdf flag uses equalsIgnoreCase, so "PDF" also counts.
      List<String> matchedTables =
          DefaultLoaderUtils.getMatchedTableNames(
              tables,
              tablePattern,
              isInclusiveTablePattern,
              attrsFromConnection.get("class").equalsIgnoreCase("pdf"),
              matchedTableNameCaption);
      // If tables were listed but none matched the pattern, NoTableMatchedException is thrown with
      // the pattern in its message.
      if (matchedTables.size() == 0) {
        String msg = String.format("No table matched using table pattern: %s", tablePattern);
        s_logger.info(msg);
        throw new NoTableMatchedException(
            new ServerStatusInfo(
                new TableauErrorCode(-2033657613),
                TableauErrorSource.Client,
                TableauStatusCode.INVALID_ARGUMENT),
            msg);
      }

      // create LoadSql nodes which are going to be cached and will be used to diff against the
      // new generated nodes the next time someone hits the Union node.
      List<LoadSql> loadSqlNodes = new ArrayList<>();
      // Holds captions, not raw table names. Example: matched [a, b, c] with excluded [b] yields
      // SQL nodes for a and c and usedTables [caption(a), caption(c)], so both lists stay
      // index-aligned.
      List<String> usedTables = new ArrayList<>();
      for (String tableName : matchedTables) {
        // Exclusion is tested against the raw table name, not against its caption.
        if (excludedTables.contains(tableName)) {
          continue;
        }

        Relation relation = new Relation();
        relation.setType(Relation.Type.Table);
        relation.setTable(new StringParameter(tableName));
        // Each generated node gets a fresh random UUID as its id.
        LoadSql sqlNode =
            DefaultLoaderUtils.createLoadSqlNode(
                UUID.randomUUID().toString(), connectionId, combinedConnectionAttributes, relation);

        // getFieldsAndKeys returns a pair; only its left part, the fields, is kept here.
        List<FieldParameter> fields =
            metadataProvider.getFieldsAndKeys(sqlNode, parameterScope, flowEditSession).getLeft();
        sqlNode.setFields(fields);
        loadSqlNodes.add(sqlNode);
        usedTables.add(matchedTableNameCaption.get(tableName));
      }

      List<FieldParameter> inputUnionFields = buildSqlInputUnionFields(loadSqlNodes);
      List<InputUnionInput> sqlInputs = buildSqlInputUnionInputs(loadSqlNodes, usedTables);
      List<FieldParameter> reservedFields = new ArrayList<>();
      sqlInputUnion.setMatchedTables(usedTables);
      sqlInputUnion.setFields(inputUnionFields);
      sqlInputUnion.setGeneratedInputs(sqlInputs);
      // Runs after the new fields and inputs are set on the node, so it sees the freshly built
      // field list.
      DefaultLoaderUtils.reserveChangedFields(sqlInputUnion, parameterScope, reservedFields);

      // The table-name field is added before caching, so a later cache hit also restores
      // tableNameField.
      addTableNameAndPathFields(sqlInputUnion);
      cacheLoadInputUnion(sqlInputUnion, parameterScope, attrsFromConnection, flowEditSession);
      return sqlInputUnion;
    }
  }

  /*
   * combine the Union Node's connection attributes with the independant
   * connection attributes calculated from the shared conection.
   * prefer any user provided union node connection attributes.
   */
  private Map<String, String> combineAndPreferAttributesFromInputUnion(
      LoadInputUnion<?> inputUnionNode,
      Map<String, String> attributesFromConnection,
      ParameterScope parameterScope) {
    // Copying into a new HashMap leaves the caller's map untouched. Example: connection {server:
    // s1} and union {server: "", db: d} combine to {server: s1, db: d}.
    Map<String, String> completeAttributes = new HashMap<>(attributesFromConnection);
    for (Map.Entry<String, String> attributeEntry :
        inputUnionNode.getConnectionAttributes(parameterScope).entrySet()) {
      // A blank union value is skipped rather than written, so it cannot erase the connection's
      // value for the same key.
      if (attributeEntry.getValue() == null || attributeEntry.getValue().isEmpty()) {
        continue;
      }
      completeAttributes.put(attributeEntry.getKey(), attributeEntry.getValue());
    }
    return completeAttributes;
  }
}
