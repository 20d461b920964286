/*
 * Gives the steps that every union loader shares. fillOutDefaults checks the node and its
 * connection attributes, then passes the work to the subclass's fillOutDefaultsImpl, which matches
 * the inputs and sets the union's generated inputs and fields. refresh clears the session cache
 * for the union's connection and the node's generated inputs, then loads again through the same
 * checks. Helpers turn pattern parameters into a matching pattern, add generated name fields under
 * a unique name, merge the fields of many inputs into one list, and wrap table nodes as union
 * inputs. The session cache is touched only when a session is given.
 */
package com.vallalor.loom.nodeLoaders;

import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.utils.ColumnNameUtils;
import com.vallalor.loom.nodeCache.InputNodeCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Loader of an input union: it finds the inputs (files, sheets or tables) the union's pattern
 * matches, makes one generated input of each, and gives the union the fields of all of them, with a
 * field naming the table (or file) each row comes from.
 */
public abstract class LoadInputUnionDefaultLoader extends Loader {
  /**
   * These are only the preferred names of the generated fields; addNewField picks another name
   * when the union already has a field with one of them.
   */
  static final String TABLE_NAMES_FIELD = "Table Names";
  static final String FILE_PATHS_FIELD = "File Paths";

  /** Checks the union node itself before anything is read. */
  protected void checkNode(LoadInputUnion inputUnionNode) {
  }

  /** Checks that the connection names where the union's inputs are. */
  protected abstract void checkUnionConnectionAttributes(ParameterScope parameterScope,
      Map<String, String> connectionAttributes) throws LoomException;

  /** Finds the matched inputs and sets the union's generated inputs and fields. */
  protected abstract LoadInputUnion fillOutDefaultsImpl(LoadInputUnion inputUnionNode, ParameterScope parameterScope,
      Map<String, String> connectionAttributes, FlowEditSession flowEditSession) throws LoomException;

  /** Adds the field naming the table or file each row comes from, and records its name on the node. */
  protected abstract void addTableNameAndPathFieldsImpl(LoadInputUnion loadInputUnion)
      throws LangUserException, MaestroDocumentException;

  @Override
  public Pair<Node, Map<String, NodeProperty>> fillOutDefaults(Node initialNode, ParameterScope parameterScope,
      FlowEditSession flowEditSession, Map<String, String> connectionAttributes) throws LoomException {
    LoadInputUnion inputUnion = (LoadInputUnion) initialNode;
    // Both checks run before any input is read, so a bad node or connection fails before any
    // matching starts.
    checkNode(inputUnion);
    checkUnionConnectionAttributes(parameterScope, connectionAttributes);
    LoadInputUnion loaded = fillOutDefaultsImpl(inputUnion, parameterScope, connectionAttributes, flowEditSession);
    // A union reports no table keys, so the key map is always empty.
    return Pair.of(loaded, new HashMap<>());
  }

  /**
   * Matches the union's inputs again: the node's generated inputs are dropped and the union is
   * loaded afresh, not from the session's cache of loaded inputs.
   */
  @Override
  public Node refresh(Node node, ParameterScope parameterScope, FlowEditSession flowEditSession,
      Map<String, String> connectionAttributes) throws LoomException {
    LoadInputUnion inputUnion = (LoadInputUnion) node;
    if (flowEditSession != null) {
      // Without a session there is no cache to clear. With one, the entry is dropped by connection
      // id before the load below.
      InputNodeCacheService.removeFromCache(inputUnion.getConnectionId(), flowEditSession);
    }
    cleanNode(inputUnion);
    // load goes through fillOutDefaults, so the node and connection checks run again, just as for
    // a first load.
    return load(inputUnion, parameterScope, flowEditSession, connectionAttributes);
  }

  /** Drops what loading derives: the generated inputs. */
  protected void cleanNode(LoadInputUnion inputUnionNode) {
    // Only the generated inputs are cleared here; the node's fields are left as they are.
    inputUnionNode.setGeneratedInputs(null);
  }

  /**
   * The pattern the inputs' names are matched with. Without a pattern an inclusive union takes
   * every input ("*") and an exclusive one leaves none out ("").
   */
  protected String getMatchingPattern(StringParameter pattern, BoolParameter inclusivePattern) {
    // The pattern is read in ParameterScope.EMPTY, not in the caller's scope.
    String value = pattern == null ? null : pattern.getValue(ParameterScope.EMPTY);
    // For example, no pattern and no flag gives "*"; no pattern and a false flag gives ""; "*.csv"
    // is returned as it is. isEmpty treats null and "" alike, but a blank pattern such as " " is
    // returned unchanged.
    if (StringUtils.isEmpty(value)) {
      return isInclusivePattern(inclusivePattern) ? "*" : "";
    }
    return value;
  }

  /** A union's pattern keeps the inputs it matches unless the node says otherwise. */
  protected boolean isInclusivePattern(BoolParameter inclusivePattern) {
    Object value = inclusivePattern == null ? null : inclusivePattern.getNativeVal();
    // Only a missing flag or Boolean.TRUE counts as inclusive. Any other native value, a
    // non-Boolean one included, makes the pattern exclusive.
    return value == null || Boolean.TRUE.equals(value);
  }

  protected void addTableNameAndPathFields(LoadInputUnion loadInputUnion)
      throws LangUserException, MaestroDocumentException {
    addTableNameAndPathFieldsImpl(loadInputUnion);
  }

  protected String addTableNameField(LoadInputUnion loadInputUnion) throws LangUserException, MaestroDocumentException {
    return addNewField(loadInputUnion, TABLE_NAMES_FIELD, BasicType.Str.typeStr);
  }

  protected String addPathField(LoadInputUnion loadInputUnion) throws LangUserException, MaestroDocumentException {
    return addNewField(loadInputUnion, FILE_PATHS_FIELD, BasicType.Str.typeStr);
  }

  /**
   * Adds a generated field of the type to the union, under the name or, when a field has it
   * already, a unique one made from it. Returns the field's name.
   */
  protected static String addNewField(LoadInputUnion loadInputUnion, String fieldName, String typeStr)
      throws LangUserException, MaestroDocumentException {
    // The fields are copied into a new list, so the union's current list is not changed in place.
    // A union with no fields starts from an empty list.
    List<FieldParameter> fields = loadInputUnion.getFields() == null
        ? new ArrayList<>() : new ArrayList<>(loadInputUnion.getFields());
    Set<String> names = new HashSet<>();
    for (FieldParameter field : fields) {
      // Names are read in the empty scope. A field whose name parameter is null makes this throw.
      names.add(field.getName().getValue(ParameterScope.EMPTY));
    }
    // uniquifyColumnName is called only when the plain name is taken, so a union without such a
    // field gets the plain name.
    String name = names.contains(fieldName) ? ColumnNameUtils.uniquifyColumnName(fieldName, names) : fieldName;
    // The new field carries only a name and a type. Its last argument is true, while the merged
    // fields of buildFields pass false.
    fields.add(new FieldParameter(new StringParameter(name), new StringParameter(typeStr), null, null, null, true));
    // The new field reaches the node only because the whole list is set back.
    loadInputUnion.setFields(fields);
    return name;
  }

  /** Keeps the loaded union for the session, under the node and its connection's attributes. */
  protected void cacheLoadInputUnion(LoadInputUnion inputUnion, ParameterScope parameterScope,
      Map<String, String> connectionAttributes, FlowEditSession flowEditSession) throws MaestroDocumentException {
    if (flowEditSession != null) {
      // The union is passed both as the node the entry is kept under and as the loaded node.
      InputNodeCacheService.putLoadedInputNode(inputUnion, connectionAttributes, inputUnion, flowEditSession, parameterScope);
    }
  }

  /**
   * The fields of all the inputs, each name once in the order first met; a field whose inputs give
   * it different types is a string.
   */
  protected static List<FieldParameter> buildFields(List<? extends InputNode<?>> inputs) {
    // LinkedHashMap keeps the names in the order they are first met across the inputs.
    Map<String, FieldParameter> fields = new LinkedHashMap<>();
    for (InputNode<?> input : inputs) {
      // An input without fields adds nothing.
      if (input.getFields() == null) {
        continue;
      }
      for (FieldParameter field : input.getFields()) {
        String name = field.getName().getValue(ParameterScope.EMPTY);
        FieldParameter known = fields.get(name);
        // The first input that carries a name supplies that field's name, type, collation and
        // caption. Later inputs can only turn its type into string.
        if (known == null) {
          fields.put(name, new FieldParameter(field.getName(), field.getType(), field.getCollation(),
              field.getCaption(), null, false));
        } else if (!known.getType().equals(field.getType())) {
          fields.put(name, new FieldParameter(known.getName(), new StringParameter(BasicType.Str.typeStr),
              known.getCollation(), known.getCaption(), null, false));
        }
      }
    }
    return new ArrayList<>(fields.values());
  }

  protected List<FieldParameter> buildInputUnionFields(List<InputUnionInput> inputUnionInputs) {
    List<InputNode<?>> inputs = new ArrayList<>();
    for (InputUnionInput input : inputUnionInputs) {
      inputs.add(input.getInputNode());
    }
    return buildFields(inputs);
  }

  protected List<FieldParameter> buildSqlInputUnionFields(List<LoadSql> loadSqlNodes) {
    return buildFields(loadSqlNodes);
  }

  /** One generated input per table node, named after its table (the lists run in step). */
  protected List<InputUnionInput> buildSqlInputUnionInputs(List<LoadSql> loadSqlNodes, List<String> tableNames) {
    List<InputUnionInput> inputs = new ArrayList<>();
    // Names are paired with nodes by index. tableNames must have at least as many entries as
    // loadSqlNodes, or an IndexOutOfBoundsException is thrown; extra names are ignored.
    for (int i = 0; i < loadSqlNodes.size(); i++) {
      LoadSql loadSql = loadSqlNodes.get(i);
      // The table node is renamed in place, so the caller's nodes carry the table names
      // afterwards.
      loadSql.setName(tableNames.get(i));
      inputs.add(new InputUnionInput(loadSql));
    }
    return inputs;
  }
}
