package com.elverel.expressions.aqlFormat;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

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
         * The collation of a string column.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Collation {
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
