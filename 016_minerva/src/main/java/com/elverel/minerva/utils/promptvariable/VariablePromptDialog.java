package com.elverel.minerva.utils.promptvariable;

import com.vallalor.minerva.protobuf.GetPromptDialogVariablesInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a VariablePromptDialog protobuf.
 */
public class VariablePromptDialog {

  /**
   * Converts every PromptVariable eagerly, so one unmappable enum name in any nested message makes
   * the whole dialog construction throw.
   */
  public VariablePromptDialog (GetPromptDialogVariablesInfoResponse.VariablePromptDialog dialog) {
    // Label strings are copied as sent; none is checked or defaulted here.
    m_connectionName = dialog.getConnectionName();
    m_dialogTitle = dialog.getDialogTitle();
    m_instructions = dialog.getInstructions();
    m_valuesTableHeader = dialog.getValuesTableHeader();
    m_valuesTableHeader2 = dialog.getValuesTableHeader2();
    m_editWidgetHeader = dialog.getEditWidgetHeader();
    m_editWidgetInstruction = dialog.getEditWidgetInstruction();
    m_requiredVariableMessage = dialog.getRequiredVariableMessage();
    m_isValid = dialog.getIsValid();
    m_isEditing = dialog.getIsEditing();
    m_variableGuid = dialog.getVariableGuid();
    m_valueIndex = dialog.getValueIndex();
    m_addVariableLabel = dialog.getAddVariableLabel();
    m_addVariableTooltip = dialog.getAddVariableTooltip();
    m_deleteVariableTooltip = dialog.getDeleteVariableTooltip();
    m_fromLabel = dialog.getFromLabel();
    m_toLabel = dialog.getToLabel();
    m_listViewNameLabel = dialog.getListViewNameLabel();
    m_listViewValueLabel = dialog.getListViewValueLabel();
    // New list in protobuf order; empty when the dialog has no variables.
    m_variableList = new ArrayList<PromptVariable>();
    List<GetPromptDialogVariablesInfoResponse.PromptVariable> protobufVarList = dialog.getVariableListList();
    for(GetPromptDialogVariablesInfoResponse.PromptVariable promptVar : protobufVarList) {
      m_variableList.add(new PromptVariable(promptVar));
    }
    // Checked with hasVariableValueToEdit because, unlike the other messages, an absent one must
    // leave the field null instead of a default-built wrapper.
    if (dialog.hasVariableValueToEdit()) {
      m_variableValueToEdit = new EditableVariableValue(dialog.getVariableValueToEdit());
    } 
  }
  
  /** 
   * The connection name
   */
  public String getConnectionName() {
    return m_connectionName;
  }
  
  /** 
   * The string for the dialog title.
   */
  public String getDialogTitle() {
    return m_dialogTitle;
  }
  
  /** 
   * The user instruction string in the variable dialog box.
   */
  public String getInstructions() {
    return m_instructions;
  }
  
  /** 
   * The values table header string
   */
  public String getValuesTableHeader() {
    return m_valuesTableHeader;
  }
  
  /** 
   * The second values table header string
   */
  public String getValuesTableHeader2() {
    return m_valuesTableHeader2;
  }
  
  /** 
   * Edit widget header
   */
  public String getEditWidgetHeader() {
    return m_editWidgetHeader;
  }
  
  /** 
   * Edit widget instructions
   */
  public String getEditWidgetInstruction() {
    return m_editWidgetInstruction;
  }
  
  /** 
   * Message shown about required variables
   */
  public String getRequiredVariableMessage() {
    return m_requiredVariableMessage;
  }
  
  /** 
   * Is this dialog valid? 
   */
  public Boolean getIsValid() {
    // Autoboxed from a primitive field, so this Boolean is never null.
    return m_isValid;
  }
  
  /** 
   * Are we currently in edit mode? 
   */
  public Boolean getIsEditing() {
    // Also boxed from a primitive, so never null.
    return m_isEditing;
  }
  
  /** 
   * If we're editing a row, this is the row's guid.
   */
  public String getVariableGuid() {
    // Whether editing or not, the guid and value index are copied as sent; nothing here ties them
    // to getIsEditing.
    return m_variableGuid;
  }
  

  /** 
   * If we're editing a row, this is the row's value index.
   */
  public int getValueIndex() {
    return m_valueIndex;
  }
  
 
  /** 
   * Label for the "Add Variable" button
   */
  public String getAddVariableLabel() {
    return m_addVariableLabel;
  }

  /** 
   * Tooltip for the "Add Variable" button
   */
  public String getAddVariableTooltip() {
    return m_addVariableTooltip;
  }
  
  /** 
   * Tooltip for the "Delete Variable" button
   */
  public String getDeleteVariableTooltip() {
    return m_deleteVariableTooltip;
  }

  /** 
   * "From" string for ranges on the widget
   */
  public String getFromLabel() {
    return m_fromLabel;
  }
  
  /** 
   * "To" string for ranges on the widget
   */
  public String getToLabel() {
    return m_toLabel;
  }
  
  /** 
   * Name header on the widget's listbox
   */
  public String getListViewNameLabel() {
    return m_listViewNameLabel;
  }
  
  /** 
   * Value header on the widget's listbox.
   */
  public String getListViewValueLabel() {
    return m_listViewValueLabel;
  }
  
  /** 
   * The list of variables in the dialog.
   */
  public List<PromptVariable> getVariableList() {
    // Returns the internal list; caller changes alter this dialog.
    return m_variableList;
  }
  
  /** 
   * The value being edited, or null if there is none.
   */
  public EditableVariableValue getVariableValueToEdit() {
    return m_variableValueToEdit;
  }
  
  /**
   * Package-private fields; other classes in this package may set them directly.
   */
  String                m_connectionName;
  String                m_dialogTitle;
  String                m_instructions;
  String                m_valuesTableHeader;
  String                m_valuesTableHeader2;
  String                m_editWidgetHeader;
  String                m_editWidgetInstruction;
  String                m_requiredVariableMessage;
  boolean               m_isValid;
  boolean               m_isEditing;
  String                m_variableGuid;
  int                   m_valueIndex;
  String                m_addVariableLabel;
  String                m_addVariableTooltip;
  String                m_deleteVariableTooltip;
  String                m_fromLabel;
  String                m_toLabel;
  String                m_listViewNameLabel;
  String                m_listViewValueLabel;
  List<PromptVariable>  m_variableList;    
  /**
   * Null unless the message held a value to edit; every other reference field is set in the
   * constructor.
   */
  EditableVariableValue m_variableValueToEdit;
  
}
