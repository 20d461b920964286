/*
 * Binds one aliased value element for JAXB. The element's text goes to aliasedDataValueValue, and
 * the alias and datatype attributes map to the other two fields. With field access JAXB reads and
 * writes the fields directly, and the setters only fill them when a document is built in code.
 */
package com.vallalor.formats.tds;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * A typed value with the alias it is shown as, e.g. a date written {@code #2020-01-01#} shown as
 * {@code 2020-01-01}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AliasedDataValue-CT", propOrder = {"aliasedDataValueValue"})
public class AliasedDataValueCT {
    @XmlValue
    protected String aliasedDataValueValue;
    @XmlAttribute(name = "alias")
    protected String alias;
    @XmlAttribute(name = "datatype")
    protected DataTypeST datatype;

    public void setAliasedDataValueValue(String aliasedDataValueValue) {
        this.aliasedDataValueValue = aliasedDataValueValue;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDatatype(DataTypeST datatype) {
        this.datatype = datatype;
    }
}
