/*
 * Turns one editable-value protobuf message into plain Java objects when it is constructed, then
 * only hands them out through getters. Nested messages become AliasedDataValue and
 * VariableValueOperation instances. Repeated fields are copied into new ArrayLists. Protobuf enums
 * are mapped onto ValueDomainType and DataType by constant name. Nothing is changed after the
 * constructor, but the getters return the internal lists themselves.
 */
package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;
import com.elverel.minerva.utils.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an EditableVariableValue protobuf.
 */
public class EditableVariableValue {

  /**
   * Each field is filled exactly once here. m_secondValue is built whether or not m_isTwoValued is
   * set.
   */
  public EditableVariableValue(GetPromptDialogVariablesInfoResponse.EditableVariableValue editableVal) {
    m_currentOperation = new VariableValueOperation(editableVal.getCurrentOperation());
    m_firstValue = new AliasedDataValue(editableVal.getFirstValue());
    m_secondValue = new AliasedDataValue(editableVal.getSecondValue());
    m_isTwoValued = editableVal.getIsTwoValued();
    m_valueDomainTypeList = new ArrayList<ValueDomainType>();
    List<GetPromptDialogVariablesInfoResponse.ValueDomainType> protobufVarList = editableVal.getValueDomainTypeListList();
    for(GetPromptDialogVariablesInfoResponse.ValueDomainType domainVal : protobufVarList) {
      // The mapping goes by name, so DOMAIN_LIST in the protobuf becomes
      // ValueDomainType.DOMAIN_LIST. A protobuf constant whose name has no match makes valueOf
      // throw IllegalArgumentException, which aborts the whole construction.
      m_valueDomainTypeList.add(ValueDomainType.valueOf(domainVal.name()));
    }
    m_operationList = new ArrayList<VariableValueOperation>();
    List<GetPromptDialogVariablesInfoResponse.VariableValueOperation> protobufOperationList = editableVal.getOperationListList();
    for(GetPromptDialogVariablesInfoResponse.VariableValueOperation operationVal : protobufOperationList) {
      // Each protobuf operation gets its own wrapper, which repeats the by-name enum mapping
      // inside VariableValueOperation.
      m_operationList.add(new VariableValueOperation(operationVal));
    }
    // This is the same by-name mapping into DataType, with the same IllegalArgumentException when
    // a name has no match.
    m_dataType = DataType.valueOf(editableVal.getDataType().name());
    m_aliasedselectionList = new ArrayList<AliasedDataValue>();
    List<GetPromptDialogVariablesInfoResponse.AliasedDataValue> protobufSelectedList = editableVal.getAliasedSelectionListList();
    for(GetPromptDialogVariablesInfoResponse.AliasedDataValue aliasedVal : protobufSelectedList) {
      m_aliasedselectionList.add(new AliasedDataValue(aliasedVal));
    }    
  }
  
  /**
   * These constant names must match the protobuf enum's names exactly, because the constructor
   * maps between them with name() and valueOf.
   */
  public enum ValueDomainType {
    DOMAIN_INVALID,
    DOMAIN_FREE_ENTRY,
    DOMAIN_LIST,
    DOMAIN_MIN,
    DOMAIN_MAX,
  }
  
  /**
   * The current operation (=, <=, >=, etc.).
   */
  public VariableValueOperation getCurrentOperation() {
    return m_currentOperation;
  }
  
  /**
   * The first value 
   */
  public AliasedDataValue getFirstValue() {
    return m_firstValue;
  }
  
  /**
   * The second value (for range inclusive)
   */
  public AliasedDataValue getSecondValue() {
    return m_secondValue;
  }
  
  /**
   * Is the range operation range inclusive (has two values) or not?
   */
  public boolean getIsTwoValued() {
    return m_isTwoValued;
  }
  
  /**
   * The value domain types of the value.
   */
  public List<ValueDomainType> getValueDomainTypeList() {
    return m_valueDomainTypeList;
  }
  
  /**
   * The available operations (=, <=, >=, etc.).
   */
  public List<VariableValueOperation> getOperationList() {
    return m_operationList;
  }
  
  /**
   * The data type of the value.
   */
  public DataType getDataType() {
    return m_dataType;
  }
  
  /**
   * The aliased selection values.
   */
  public List<AliasedDataValue> getAliasedselectionList() {
    return m_aliasedselectionList;
  }
  
  
  VariableValueOperation       m_currentOperation;
  AliasedDataValue             m_firstValue;
  AliasedDataValue             m_secondValue;
  boolean                      m_isTwoValued;
  /**
   * The three lists are created in the constructor and returned as they are by their getters, not
   * copied. A caller that edits a returned list therefore changes this object.
   */
  List<ValueDomainType>        m_valueDomainTypeList;
  List<VariableValueOperation> m_operationList;
  DataType                     m_dataType;
  List<AliasedDataValue>       m_aliasedselectionList;

}
