package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;

/**
 * Represents an AliasedDataValue protobuf.
 */
public class AliasedDataValue {

  /**
   * Both strings are read once here; no method in this class writes them again afterwards.
   */
  public AliasedDataValue(GetPromptDialogVariablesInfoResponse.AliasedDataValue aliasedValue) {
    m_alias = aliasedValue.getAlias();
    m_value = aliasedValue.getValue();
  }

  
  /**
   * The alias of the value.
   */
  public String getAlias() {
    return m_alias;
  }

  /**
   * The underlying value.
   */
  public String getValue() {
    return m_value;
  }
  
  String  m_alias;
  String  m_value;
}
