/*
 * Copies a server metadata protobuf message into Java objects once, when it is constructed. The
 * copied data is the allowed operations, the data type mapped by enum name, the plain and aliased
 * selection lists, and a default VariableValue. The getters return these fields directly, and
 * nothing in this class changes them afterwards.
 */
package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;
import com.elverel.minerva.utils.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a ServerVariableMetadata protobuf.
 */
public class ServerVariableMetadata {

  public ServerVariableMetadata(GetPromptDialogVariablesInfoResponse.ServerVariableMetadata metadata) {
    // m_operationList is created by its field initializer, unlike the other lists, and Java runs
    // that initializer before this body. Without it, the add below would throw
    // NullPointerException.
    List<GetPromptDialogVariablesInfoResponse.VariableValueOperation> protobufOperationList = metadata.getOperationListList();
    for(GetPromptDialogVariablesInfoResponse.VariableValueOperation valueOperation : protobufOperationList) {
      m_operationList.add(new VariableValueOperation(valueOperation));
    }
    // valueOf throws IllegalArgumentException if the protobuf DataType name has no matching
    // constant, which aborts construction.
    m_dataType = DataType.valueOf(metadata.getDataType().name());
    m_selectionValueList = new ArrayList<String>();
    // The strings are copied one by one into a new list, so this object does not share the
    // protobuf's own list.
    List<String> protobufSelectionList = metadata.getSelectionValueListList();
    for(String selectionStr : protobufSelectionList) {
      m_selectionValueList.add(selectionStr);
    }
    m_aliasedSelectionList = new ArrayList<AliasedDataValue>();
    List<GetPromptDialogVariablesInfoResponse.AliasedDataValue> protobufAliasedSelectionList = metadata.getAliasedSelectionListList();
    for(GetPromptDialogVariablesInfoResponse.AliasedDataValue aliasedValue : protobufAliasedSelectionList) {
      m_aliasedSelectionList.add(new AliasedDataValue(aliasedValue));
    }
    // No presence check is made here. A protobuf message getter returns the default instance when
    // the field is unset, so this field is never null.
    m_defaultVariableValue = new VariableValue(metadata.getDefaultVariableValue());
  }
  
  public List<VariableValueOperation> getOperationList() {
    return m_operationList;
  }
  
  public DataType getDataType () {
    return m_dataType;
  }
  
  public List<String> getSelectionValueList () {
    return m_selectionValueList;
  }
  

  public List<AliasedDataValue> getAliasedSelectionList () {
    return m_aliasedSelectionList;
  }
  
  public VariableValue getDefaultVariableValue() {
    return m_defaultVariableValue;
  }
  

  
  
  List<VariableValueOperation> m_operationList = new ArrayList<VariableValueOperation>();
  DataType                     m_dataType;
  List<String>                 m_selectionValueList;
  List<AliasedDataValue>       m_aliasedSelectionList;
  VariableValue                m_defaultVariableValue;
}
