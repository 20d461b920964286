/*
 * Extends the document's field ordinals with one three-state flag, whether a flow run matches
 * fields by exact field id. Jackson reads both through the annotated constructor. A null flag
 * means undecided, so a caller that unboxes the getter must test for null first. equals and
 * hashCode both take the flag in, so two orders that differ only in it are unequal.
 */
package com.vallalor.loom.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The field order a flow run uses: the document's field ordinals, with whether the run matches
 * fields by their exact field id (null when not decided).
 */
public class FieldOrder extends com.vallalor.loom.doc.maestrodocument.FieldOrder {
    @JsonProperty("preferExactFieldId")
    private final Boolean preferExactFieldId;

    @JsonCreator
    public FieldOrder(@JsonProperty("fieldOrdinals") Map<String, Integer> fieldOrdinals,
                      @JsonProperty("preferExactFieldId") Boolean preferExactFieldId) {
        super(fieldOrdinals);
        this.preferExactFieldId = preferExactFieldId;
    }

    public Boolean getPreferExactFieldId() {
        return preferExactFieldId;
    }

    /** A copy with the same ordinals and the given preference. */
    public FieldOrder copyWithExactFieldIdPreference(boolean preferExactFieldId) {
        // The ordinals go into a new LinkedHashMap, so the copy keeps their iteration order
        // without sharing this instance's map.
        return new FieldOrder(new LinkedHashMap<>(fieldOrdinals), preferExactFieldId);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FieldOrder && super.equals(obj)
            && Objects.equals(preferExactFieldId, ((FieldOrder) obj).preferExactFieldId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldOrdinals, preferExactFieldId);
    }
}
