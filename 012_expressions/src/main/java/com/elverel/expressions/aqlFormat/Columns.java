/*
 * Describes the columns of literal rows as an ordered list of metadata records, each marshalled as
 * a metadata-record element. A record keeps its children as mixed content, with text and wrapped
 * elements interleaved in document order, plus an optional class attribute. Equality and hashing
 * of the outer list go through getMetadataRecordG, so an untouched list and an empty one compare
 * equal.
 */
package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Column metadata records of literal rows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Columns", propOrder = {
    "metadataRecordG"
})
public class Columns {

    @XmlElement(name = "metadata-record")
    protected List<Columns.MetadataRecord> metadataRecordG;

    /**
     * Live list, created on first use; callers add to it directly.
     */
    public List<Columns.MetadataRecord> getMetadataRecordG() {
        if (metadataRecordG == null) {
            metadataRecordG = new ArrayList<>();
        }
        return metadataRecordG;
    }

    @Override
    public boolean equals(Object object) {
        if ((object == null) || (getClass() != object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        final Columns that = (Columns) object;
        // Records are compared pairwise, in order, through List.equals.
        return getMetadataRecordG().equals(that.getMetadataRecordG());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMetadataRecordG());
    }

    /**
     * The metadata of one column.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MetadataRecord {

        /**
         * With XmlMixed, content holds String text nodes alongside JAXBElement wrappers for the
         * referenced elements, so readers must check each entry's type before casting and keep the
         * order when editing.
         */
        @XmlElementRef(name = "remote-type", type = JAXBElement.class, required = false)
        @XmlMixed
        protected List<Serializable> content;

        /**
         * Null when the attribute is absent; the field is named clazz because class is a reserved
         * word.
         */
        @XmlAttribute(name = "class")
        protected MetadataRecordClassST clazz;

        /** The record's elements (remote-type, local-name, local-type, collation, ...) in order. */
        public List<Serializable> getContent() {
            if (content == null) {
                content = new ArrayList<>();
            }
            return content;
        }

        public MetadataRecordClassST getClazz() {
            return clazz;
        }

        public void setClazz(MetadataRecordClassST value) {
            this.clazz = value;
        }

        /**
         * The collation of a string column.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Collation {

            /**
             * Null when the element carries no name attribute.
             */
            @XmlAttribute(name = "name")
            protected String name;

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }
        }

        /**
         * Further attributes of a column.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Attributes {
        }
    }
}
