/*
 * Carries the bindings a join imports as an ordered list, each marshalled as a binding child
 * element. Equality and hashing go through getBinding, so a missing list equals an empty one, and
 * two lists must match entry by entry in order.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Bindings imported through a join.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ImportsType", propOrder = {
    "binding"
})
public class ImportsType {

    protected List<BindingType> binding;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<BindingType> getBinding() {
        if (binding == null) {
            binding = new ArrayList<>();
        }
        return binding;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final ImportsType that = (ImportsType) object;
        return getBinding().equals(that.getBinding());
    }

    @Override
    public int hashCode() {
        // Hashing the getter's list keeps hashCode consistent with equals, which treats null and
        // empty alike.
        return Objects.hash(getBinding());
    }
}
