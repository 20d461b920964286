package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;

/**
 * Represents a VariableValueOperation protobuf.
 */
public class VariableValueOperation {

  public VariableValueOperation(GetPromptDialogVariablesInfoResponse.VariableValueOperation operation) {
    // The conversion below throws IllegalArgumentException for a name with no matching constant;
    // it never falls back to OperationUnknown.
    m_operationName = operation.getOperationName();
    // Maps the protobuf enum onto our own enum by name.
    m_operationType = OperationType.valueOf(operation.getOperationType().name());
  }
  

/**
 * The enums for operations( =, <, <=, etc.).
 */
  public enum OperationType {
    /**
     * Constant names must match the protobuf enum exactly, case included, since the constructor
     * converts with valueOf.
     */
    Equals,
    NotEquals,
    LessThan,
    LessThanEqual,
    GreaterThan,
    GreaterThanEqual,
    RangeInclusive,
    OperationUnknown
  }
  
  /**
   * The name of the operation.
   */
  public String getOperationName() {
    return m_operationName;
  }

  /**
   * The type of the operation.
   */
  public OperationType getOperationType() {
    return m_operationType;
  }

  
  
  String           m_operationName;
  OperationType    m_operationType;
  
}
