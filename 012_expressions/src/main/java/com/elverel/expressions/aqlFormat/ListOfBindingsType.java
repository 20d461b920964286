/*
 * Holds an ordered list of bindings and an optional kind attribute, bound to XML by field access
 * so the bindings become child elements and kind becomes an attribute. The list is created lazily
 * by its getter, and equality and hashing both read through that getter, so a null list and an
 * empty one behave the same.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A list of named expressions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListOfBindingsType", propOrder = {
    "binding"
})
public class ListOfBindingsType {

    // Null until getBinding or setBinding runs; setBinding may put back a null, which the getter
    // then replaces with a fresh empty list.
    protected List<BindingType> binding;

    @XmlAttribute(name = "kind")
    protected String kind;

    public String getKind() {
        return kind;
    }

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
        final ListOfBindingsType that = (ListOfBindingsType) object;
        return getBinding().equals(that.getBinding()) && Objects.equals(kind, that.kind);
    }

    @Override
    public int hashCode() {
        // Hashes the bindings only, so objects that differ only in kind share a hash, which equals
        // still tells apart.
        return Objects.hash(getBinding());
    }

    public ListOfBindingsType setKind(String value) {
        this.kind = value;
        return this;
    }

    public void setBinding(List<BindingType> value) {
        this.binding = value;
    }
}
