/*
 * Maps one tag element through JAXB with the label as its only attribute; a null label writes a
 * bare tag element, and TagListType holds these in order.
 */
package com.vallalor.maestro.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One tag of a content item: its label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tagType")
public class TagType {

    @XmlAttribute(name = "label")
    protected String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }
}
