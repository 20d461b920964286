package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;

/**
 * Represents a VariableValue protobuf.
 */
public class VariableValue {

  /**
   * Builds the nested ServerVariableValue right away, so an unknown operation type name in it
   * makes this constructor throw.
   */
  public VariableValue(GetPromptDialogVariablesInfoResponse.VariableValue variableValue) {
    m_variableGuid = variableValue.getVariableGuid();
    m_valueIndex = variableValue.getValueIndex();
    m_displayValue = variableValue.getDisplayValue();
    m_tooltipValue = variableValue.getTooltipValue();
    m_isValid = variableValue.getIsValid();
    // Never null: an unset message comes back as a default instance, so a wrapper is always made.
    m_serverVariableValue = new ServerVariableValue(variableValue.getServerVariableValue());
  }
  
  /**
   * The id of this variable.
   */
  public String getVariableGuid() {
    return m_variableGuid;
  }

  /**
   * The index of this value.
   */
  public int getValueIndex() {
    // Separate from the first and second value indexes held in ServerVariableValue.
    return m_valueIndex;
  }

  /**
   * The displayable string of the value.
   */
  public String getDisplayValue() {
    return m_displayValue;
  }

  /**
   * The displayable string of the tooltip.
   */
  public String getTooltipValue() {
    return m_tooltipValue;
  }
  
  
  /**
   * The valid flag of the value.
   */
  public boolean getIsValid() {
    return m_isValid;
  }

  
  /**
   * The server-side operation and values.
   */
  public ServerVariableValue getServerVariableValue() {
    return m_serverVariableValue;
  }
  
  
  String                  m_variableGuid;
  int                     m_valueIndex;
  String                  m_displayValue;
  String                  m_tooltipValue;
  boolean                 m_isValid;
  ServerVariableValue     m_serverVariableValue;
}
