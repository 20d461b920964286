package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a PromptVariable protobuf.
 */
public class PromptVariable {

  /**
   * Everything is converted eagerly here, so an unmappable enum name in any nested value or in the
   * metadata makes this constructor throw.
   */
  public PromptVariable(GetPromptDialogVariablesInfoResponse.PromptVariable promptVariable) {
    m_variableGuid = promptVariable.getVariableGuid();
    m_fullVariableName = promptVariable.getFullVariableName();
    m_variableDisplayName = promptVariable.getVariableDisplayName();
    m_variableDescription = promptVariable.getVariableDescription();
    m_isValueRequired = promptVariable.getIsValueRequired();
    m_isUserEditable = promptVariable.getIsUserEditable();
    m_isUserPrompted = promptVariable.getIsUserPrompted();
    m_promptText = promptVariable.getPromptText();
    m_doesSupportMultipleValues = promptVariable.getDoesSupportMultipleValues();
    List<GetPromptDialogVariablesInfoResponse.VariableValue> protobufVarList = promptVariable.getVariableValueListList();
    // A new list in the protobuf's repeated-field order; an empty field gives an empty list, never
    // null.
    m_variableValueList = new ArrayList<VariableValue>();
    for(GetPromptDialogVariablesInfoResponse.VariableValue variableValue : protobufVarList) {
      m_variableValueList.add(new VariableValue(variableValue));
    }
    // Always constructed, even when the message lacks metadata, since the protobuf getter returns
    // a default instance rather than null.
    m_serverVariableMetadata = new ServerVariableMetadata(promptVariable.getServerVariableMetadata());
    // Stored as the protobuf returned it, without building a new map as done for the lists.
    m_variableAttributes = promptVariable.getVariableAttributesMap();
  }
  
  /**
   * A Guid identifying this variable.
   */
  public String getVariableGuid() {
    return m_variableGuid;
  }

  /**
   * The full internal name of the variable.
   */
  public String getFullVariableName() {
    return m_fullVariableName;
  }

  /**
   * The displayable name of the variable.
   */
  public String getVariableDisplayName() {
    return m_variableDisplayName;
  }

  /**
   * The variable's description.
   */
  public String getVariableDescription() {
    return m_variableDescription;
  }

  /**
   * Does this variable need to have a value?
   */
  public boolean getIsValueRequired() {
    return m_isValueRequired;
  }

  /**
   * Whether the user may edit this variable.
   */
  public boolean getIsUserEditable() {
    return m_isUserEditable;
  }

  /**
   * Whether the user is prompted for this variable.
   */
  public boolean getIsUserPrompted() {
    return m_isUserPrompted;
  }

  /**
   * The message to be displayed if IsUserPrompted is on.
   */
  public String getPromptText() {
    return m_promptText;
  }

  /**
   * Is this a single value variable or a multi-value variable?
   */
  public boolean getDoesSupportMultipleValues() {
    return m_doesSupportMultipleValues;
  }

  /**
   * The values of this variable.
   */
  public List<VariableValue> getVariableValueList() {
    // Returns the internal list; callers that modify it change this variable.
    return m_variableValueList;
  }

  /**
   * The operations, data type and selection values available for this variable.
   */
  public ServerVariableMetadata getServerVariableMetadata() {
    return m_serverVariableMetadata;
  }

  /**
   * Extra attributes of the variable.
   */
  public Map<String, String> getVariableAttributes() {
    return m_variableAttributes;
  }

  
  
  /**
   * Fields are package-private, so code in this package can change them after construction.
   */
  String                    m_variableGuid;
  String                    m_fullVariableName;
  String                    m_variableDisplayName;
  String                    m_variableDescription;
  boolean                   m_isValueRequired;
  boolean                   m_isUserEditable;
  boolean                   m_isUserPrompted;
  String                    m_promptText;
  boolean                   m_doesSupportMultipleValues;
  List<VariableValue>       m_variableValueList;
  ServerVariableMetadata    m_serverVariableMetadata;
  Map<String,String>        m_variableAttributes;
}
