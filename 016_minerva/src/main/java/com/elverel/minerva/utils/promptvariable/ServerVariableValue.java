package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;

/**
 * Represents a ServerVariableValue protobuf.
 */
public class ServerVariableValue {

  /**
   * Every field is copied once; the second value and index are copied even when isTwoValued is
   * false, holding protobuf defaults when unset.
   */
  public ServerVariableValue(GetPromptDialogVariablesInfoResponse.ServerVariableValue serverVal) {
    m_isTwoValued = serverVal.getIsTwoValued();
    m_firstValue = serverVal.getFirstValue();
    m_firstValueIndex = serverVal.getFirstValueIndex();
    m_secondValue = serverVal.getSecondValue();
    m_secondValueIndex = serverVal.getSecondValueIndex();
    // Throws IllegalArgumentException if the operation's type name has no OperationType constant.
    m_currentOperation = new VariableValueOperation(serverVal.getCurrentOperation());
  }
  
  /**
   * Is the operation range inclusive (has two values) or not?
   */
  public boolean getIsTwoValued() {
    return m_isTwoValued;
  }

  /**
   * The first value.
   */
  public String getFirstValue() {
    return m_firstValue;
  }

  /**
   * The index of the first value.
   */
  public int getFirstValueIndex() {
    // Carried as given; nothing here checks it against any list bounds.
    return m_firstValueIndex;
  }

  /**
   * The second value.
   */
  public String getSecondValue() {
    return m_secondValue;
  }

  /**
   * The index of the second value.
   */
  public int getSecondValueIndex() {
    return m_secondValueIndex;
  }
  
  /**
   * The current operation (=, <=, >=, etc.).
   */
  public VariableValueOperation getCurrentOperation() {
    return m_currentOperation;
  }
  
  
  boolean                 m_isTwoValued;
  String                  m_firstValue;
  int                     m_firstValueIndex;
  String                  m_secondValue;
  int                     m_secondValueIndex;
  VariableValueOperation  m_currentOperation;
}
