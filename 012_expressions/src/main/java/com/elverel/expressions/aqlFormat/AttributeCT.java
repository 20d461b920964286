package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * An attribute of a column metadata record.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeCT")
public class AttributeCT {
}
