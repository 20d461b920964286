/*
 * Defines three FieldType subclasses that add no fields or behaviour of their own. Each one only
 * wraps an existing FieldType through a copy constructor, so the kind of a field is carried by its
 * runtime class and nothing else. The outer class just groups them.
 */
package com.vallalor.loom.utils;

import com.vallalor.loom.lang.api.types.FieldType;

/**
 * The kinds of the fields a union of inputs adds to tell its rows apart: the table name, the file
 * path and the file creation time of the input a row came from. Each is a FieldType of its own
 * class, so the kind survives when an input node copies its fields.
 */
public final class TableNameUtils {
    /**
     * Private and empty, so the holder class is never instantiated.
     */
    private TableNameUtils() {
    }

    // Each constructor copies every property of the given field, the error flag included.

    /** The field holding the name of the table a row came from. */
    public static class TableNameFieldType extends FieldType {
        /**
         * Passes all twelve values in the order FieldType's constructor takes them, reading the
         * error flag through its getter. A property added to FieldType has to be passed here and
         * in both sibling classes, or the copy loses it.
         */
        public TableNameFieldType(FieldType fieldType) {
            super(fieldType.name, fieldType.originalName, fieldType.collation, fieldType.typeRestrictions,
                    fieldType.previousField, fieldType.endpointIntroduced, fieldType.fieldId, fieldType.semanticRole,
                    fieldType.fieldLineage, fieldType.getHasError(), fieldType.physicalName, fieldType.isGenerated);
        }
    }

    /** The field holding the path of the file a row came from. */
    public static class FilePathFieldType extends FieldType {
        /**
         * The same copy as TableNameFieldType; only the class of the result differs.
         */
        public FilePathFieldType(FieldType fieldType) {
            super(fieldType.name, fieldType.originalName, fieldType.collation, fieldType.typeRestrictions,
                    fieldType.previousField, fieldType.endpointIntroduced, fieldType.fieldId, fieldType.semanticRole,
                    fieldType.fieldLineage, fieldType.getHasError(), fieldType.physicalName, fieldType.isGenerated);
        }
    }

    /** The field holding the creation time of the file a row came from. */
    public static class FileCreationTimeFieldType extends FieldType {
        public FileCreationTimeFieldType(FieldType fieldType) {
            super(fieldType.name, fieldType.originalName, fieldType.collation, fieldType.typeRestrictions,
                    fieldType.previousField, fieldType.endpointIntroduced, fieldType.fieldId, fieldType.semanticRole,
                    fieldType.fieldLineage, fieldType.getHasError(), fieldType.physicalName, fieldType.isGenerated);
        }
    }
}
