/*
 * Binds an attr element: its text is the value, key is a required attribute and datatype is
 * optional. Instances enter a variable's content list only wrapped by ObjectFactory's attr
 * factory, since that list holds JAXBElements.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * A keyed attribute with a typed text value, e.g. {@code <attr key="RELATION_NAME" datatype="string">t</attr>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Attr-CT", propOrder = {"variableAttrValue"})
public class AttrCT {
    @XmlValue
    protected String variableAttrValue;
    @XmlAttribute(name = "key", required = true)
    protected String key;
    @XmlAttribute(name = "datatype")
    protected DataTypeST datatype;

    public void setVariableAttrValue(String variableAttrValue) {
        this.variableAttrValue = variableAttrValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDatatype(DataTypeST datatype) {
        this.datatype = datatype;
    }
}
