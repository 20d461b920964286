/*
 * Lists the field names a logical query selects as plain strings, one element each, in document
 * order. The list is created lazily and has no setter; equality and hash read it through the
 * getter, so null and empty compare equal, while order and duplicates both count.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fields a logical query selects.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SelectsType", propOrder = {
    "field"
})
public class SelectsType {

    protected List<String> field;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<String> getField() {
        if (field == null) {
            field = new ArrayList<>();
        }
        return field;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final SelectsType that = (SelectsType) object;
        return getField().equals(that.getField());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getField());
    }
}
