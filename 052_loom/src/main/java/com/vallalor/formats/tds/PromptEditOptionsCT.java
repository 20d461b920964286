/*
 * Binds the prompt-edit-options element of a query variable as three optional attributes with
 * setters. It reaches a variable's content only when wrapped by ObjectFactory's factory scoped to
 * Variable.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * How a query variable is asked for: the prompt, its text and whether it may be edited outside
 * the prompt.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PromptEditOptions-CT")
public class PromptEditOptionsCT {
    /**
     * Boolean rather than boolean, so a null leaves the editable attribute out instead of writing
     * false.
     */
    @XmlAttribute(name = "editable")
    protected Boolean editable;
    @XmlAttribute(name = "prompt")
    protected String prompt;
    @XmlAttribute(name = "prompt-text")
    protected String promptText;

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }
}
