/*
 * Converts the document's FieldOrder into the common FieldOrder that a run takes. It copies the
 * field ordinals and passes null as the second constructor argument.
 */
package com.vallalor.loom.doc.docutils;

import com.vallalor.loom.common.FieldOrder;

import java.util.LinkedHashMap;

/**
 * Turns the field order a flow document keeps in its display settings into the one a flow run
 * takes.
 */
public final class FieldOrderConversionUtils {
    private FieldOrderConversionUtils() {
    }

    /** Null for a document without a field order; the run's preference is left undecided. */
    public static FieldOrder fromFieldOrderInLoomDoc(com.vallalor.loom.doc.maestrodocument.FieldOrder fieldOrder) {
        if (fieldOrder == null) {
            return null;
        }
        // The LinkedHashMap copy keeps the source's iteration order, and later edits to the
        // document's map do not reach the run's order.
        return new FieldOrder(new LinkedHashMap<>(fieldOrder.fieldOrdinals), null);
    }
}
