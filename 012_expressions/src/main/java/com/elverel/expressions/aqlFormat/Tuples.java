package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Literal rows of a tuples operator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tuples")
public class Tuples {
}
