/*
 * Holds one step of a plan as Jackson reads it from JSON: a title, an explanation, the name of the
 * function to run, and that function's arguments. The arguments are polymorphic. Jackson picks
 * their concrete InputArguments class from the functionName value beside them in the same JSON
 * object, and falls back to NotImplementedInputArguments for any name not listed. Callers read a
 * step through its getters and can branch on the runtime class of getInputArguments(). A step can
 * also be built directly with the four-argument constructor; on that path nothing ties the
 * arguments' class to the function name.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Built either by Jackson, through the no-arg constructor and the setters, or by code through the
 * four-argument constructor.
 */
public class Step { // a single step in the plan
    @JsonAlias("explanation")
    private String explanation; // explanation of the step (why we do it)
    @JsonAlias("functionName")
    private String functionName; // name of the function to be called
    @JsonAlias("title")
    private String title; // title of the step
    
    /**
     * The type id is an external property, so Jackson looks for no type marker inside the
     * inputArguments object. It reads the sibling functionName key of the step object and looks
     * that value up in the list below. For example, {"functionName": "RemoveAllSpaces",
     * "inputArguments": {...}} yields a SingleFieldInputArgument. An unlisted name such as
     * "SortRows" yields NotImplementedInputArguments rather than failing the parse.
     */
    @JsonAlias("inputArguments")
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "functionName",
            defaultImpl = NotImplementedInputArguments.class)
    @JsonSubTypes({
        // A key must match the functionName string exactly, and several keys can share one class.
        // The nine keys from MakeStringUppercase to TrimSpacesFromString all map to
        // SingleFieldInputArgument. A key need not match its class name: CreateCalculatedField
        // maps to CreateCalculatedFieldViaAgentInputArguments, and CreateNewRowsStep maps to
        // CreateNewRowsInputArguments.
        @JsonSubTypes.Type(value = ChangeOneOrMoreDataTypesInputArguments.class, name = "ChangeOneOrMoreDataTypes"),
        @JsonSubTypes.Type(value = ConvertDateToPartInputArguments.class, name = "ConvertDateToPart"),
        @JsonSubTypes.Type(value = CreateAggregateStepInputArguments.class, name = "CreateAggregateStep"),
        @JsonSubTypes.Type(value = CreateCalculatedFieldViaAgentInputArguments.class, name = "CreateCalculatedField"),
        @JsonSubTypes.Type(value = CreateCalculatedFieldAfterDelegationToAgentInputArguments.class, name = "CreateCalculatedFieldAfterDelegationToAgent"),
        @JsonSubTypes.Type(value = CreateCleanStepInputArguments.class, name = "CreateCleanStep"),
        @JsonSubTypes.Type(value = CreateJoinStepInputArguments.class, name = "CreateJoinStep"),
        @JsonSubTypes.Type(value = CreateNewRowsInputArguments.class, name = "CreateNewRowsStep"),
        @JsonSubTypes.Type(value = CustomSplitInputArguments.class, name = "CustomSplit"),
        @JsonSubTypes.Type(value = FilterNullValuesInputArguments.class, name = "FilterNullValues"),
        @JsonSubTypes.Type(value = FilterValuesByCalculationViaAgentInputArguments.class, name = "FilterValuesByCalculation"),
        @JsonSubTypes.Type(value = FilterValuesByRelativeDateFilterInputArguments.class, name = "FilterValuesByRelativeDateFilter"),
        @JsonSubTypes.Type(value = CreateCalculatedFieldAfterDelegationToAgentInputArguments.class, name = "FilterValuesByCalculationAfterDelegationToAgent"),
        @JsonSubTypes.Type(value = FilterValuesByDatetimeRangeInputArguments.class, name = "FilterValuesByDatetimeRange"),
        @JsonSubTypes.Type(value = GroupValuesByPronunciationCommonCharactersOrSpellingInputArguments.class, name = "GroupValuesByPronunciationCommonCharactersOrSpelling"),
        @JsonSubTypes.Type(value = GroupValuesManuallyInputArguments.class, name = "GroupValuesManually"),
        @JsonSubTypes.Type(value = IdentifyDuplicateRowsInputArguments.class, name = "IdentifyDuplicateRows"),
        @JsonSubTypes.Type(value = KeepOnlyFieldsInputArguments.class, name = "KeepOnlyFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "MakeStringUppercase"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "MakeStringLowercase"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "MakeStringTitlecase"),
        @JsonSubTypes.Type(value = PivotFieldsToRowsInputArguments.class, name = "PivotFieldsToRows"),
        @JsonSubTypes.Type(value = PivotRowsToFieldsInputArguments.class, name = "PivotRowsToFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveAllSpaces"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveExtraSpacesFromString"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveLettersFromString"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveNumbersFromString"),
        @JsonSubTypes.Type(value = RemoveOneOrMoreFieldsInputArguments.class, name = "RemoveOneOrMoreFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemovePunctuationFromString"),
        @JsonSubTypes.Type(value = RenameOneOrMoreFieldsInputArguments.class, name = "RenameOneOrMoreFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "TrimSpacesFromString")
    })
    private InputArguments inputArguments; // information on how to complete the step
    
    /**
     * Free text. It stays null if the JSON had no explanation key or nothing set it.
     */
    public String getExplanation() {
        return explanation;
    }

    /**
     * When the step comes from JSON, this is the same string that chose the class of
     * inputArguments. After the setters or the constructor are used, nothing checks that the two
     * still agree.
     */
    public String getFunctionName() {
        return functionName;
    }
    
    public String getTitle() {
        return title;
    }

    /**
     * Returns whichever subtype was chosen for functionName, NotImplementedInputArguments for an
     * unknown name, or null if no arguments were ever set. Callers need to handle all three cases.
     */
    public InputArguments getInputArguments() {
        return inputArguments;
    }
    
    @JsonAlias("explanation")
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    @JsonAlias("functionName")
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    @JsonAlias("title")
    public void setTitle(String title) {
        this.title = title;
    }

    
    /**
     * Repeats the field's type mapping so the setter resolves subtypes in the same way. A function
     * name added to one list has to be added to the other, or the two can bind the same JSON
     * differently.
     */
    @JsonAlias("inputArguments")
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
            include = JsonTypeInfo.As.EXTERNAL_PROPERTY,
            property = "functionName",
            defaultImpl = NotImplementedInputArguments.class)
    @JsonSubTypes({
        // Keep this list in step with the field's list above, entry for entry.
        @JsonSubTypes.Type(value = ChangeOneOrMoreDataTypesInputArguments.class, name = "ChangeOneOrMoreDataTypes"),
        @JsonSubTypes.Type(value = ConvertDateToPartInputArguments.class, name = "ConvertDateToPart"),
        @JsonSubTypes.Type(value = CreateAggregateStepInputArguments.class, name = "CreateAggregateStep"),
        @JsonSubTypes.Type(value = CreateCalculatedFieldViaAgentInputArguments.class, name = "CreateCalculatedField"),
        @JsonSubTypes.Type(value = CreateCalculatedFieldAfterDelegationToAgentInputArguments.class, name = "CreateCalculatedFieldAfterDelegationToAgent"),
        @JsonSubTypes.Type(value = CreateCleanStepInputArguments.class, name = "CreateCleanStep"),
        @JsonSubTypes.Type(value = CreateJoinStepInputArguments.class, name = "CreateJoinStep"),
        @JsonSubTypes.Type(value = CreateNewRowsInputArguments.class, name = "CreateNewRowsStep"),
        @JsonSubTypes.Type(value = CustomSplitInputArguments.class, name = "CustomSplit"),
        @JsonSubTypes.Type(value = FilterNullValuesInputArguments.class, name = "FilterNullValues"),
        @JsonSubTypes.Type(value = FilterValuesByCalculationViaAgentInputArguments.class, name = "FilterValuesByCalculation"),
        @JsonSubTypes.Type(value = FilterValuesByRelativeDateFilterInputArguments.class, name = "FilterValuesByRelativeDateFilter"),
        @JsonSubTypes.Type(value = CreateCalculatedFieldAfterDelegationToAgentInputArguments.class, name = "FilterValuesByCalculationAfterDelegationToAgent"),
        @JsonSubTypes.Type(value = FilterValuesByDatetimeRangeInputArguments.class, name = "FilterValuesByDatetimeRange"),
        @JsonSubTypes.Type(value = GroupValuesByPronunciationCommonCharactersOrSpellingInputArguments.class, name = "GroupValuesByPronunciationCommonCharactersOrSpelling"),
        @JsonSubTypes.Type(value = GroupValuesManuallyInputArguments.class, name = "GroupValuesManually"),
        @JsonSubTypes.Type(value = IdentifyDuplicateRowsInputArguments.class, name = "IdentifyDuplicateRows"),
        @JsonSubTypes.Type(value = KeepOnlyFieldsInputArguments.class, name = "KeepOnlyFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "MakeStringUppercase"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "MakeStringLowercase"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "MakeStringTitlecase"),
        @JsonSubTypes.Type(value = PivotFieldsToRowsInputArguments.class, name = "PivotFieldsToRows"),
        @JsonSubTypes.Type(value = PivotRowsToFieldsInputArguments.class, name = "PivotRowsToFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveAllSpaces"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveExtraSpacesFromString"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveLettersFromString"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemoveNumbersFromString"),
        @JsonSubTypes.Type(value = RemoveOneOrMoreFieldsInputArguments.class, name = "RemoveOneOrMoreFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "RemovePunctuationFromString"),
        @JsonSubTypes.Type(value = RenameOneOrMoreFieldsInputArguments.class, name = "RenameOneOrMoreFields"),
        @JsonSubTypes.Type(value = SingleFieldInputArgument.class, name = "TrimSpacesFromString")
    })
    public void setInputArguments(InputArguments inputArguments) {
        // Stores the argument as given, without checking it against functionName.
        this.inputArguments = inputArguments;
    }
    
    /**
     * Needed by Jackson to create an empty step before filling it through the setters. All four
     * fields start as null.
     */
    public Step() {}

    /**
     * Stores the four values as given. The class of inputArguments is not checked against
     * functionName, so the caller must keep them consistent.
     */
    public Step(String explanation, String functionName, String title, InputArguments inputArguments) {
        this.explanation = explanation;
        this.functionName = functionName;
        this.title = title;
        this.inputArguments = inputArguments;
    }
}
