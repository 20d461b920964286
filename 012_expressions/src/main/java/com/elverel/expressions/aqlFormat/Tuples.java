/*
 * Binds mixed content: the content list interleaves plain text and JAXBElement-wrapped tuple
 * elements in document order. Equality and hashing both run over text(), which unwraps each
 * element, so the two always agree.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Java class for Tuples: the rows of a tuples operator, each a "tuple" element holding the row's
 * values as text, e.g. (1, "a").
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Tuples", propOrder = {"content"})
public class Tuples {

    @XmlElementRef(name = "tuple", type = JAXBElement.class, required = false)
    @XmlMixed
    protected List<Serializable> content;

    public List<Serializable> getContent() {
        if (content == null) {
            content = new ArrayList<>();
        }
        return content;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        // Compares the unwrapped values in order, so the JAXBElement wrappers themselves are never
        // compared. Text between tuples is in the list too and takes part in the comparison.
        return this == object || Objects.equals(text(), ((Tuples) object).text());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text());
    }

    private List<Object> text() {
        // Builds a fresh list on each call and leaves the content list itself unchanged.
        List<Object> values = new ArrayList<>();
        for (Serializable s : getContent()) {
            values.add(s instanceof JAXBElement ? ((JAXBElement<?>) s).getValue() : s);
        }
        return values;
    }
}
