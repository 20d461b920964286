/*
 * Adapts a loom TypeEnvironment to the expression compiler: field lookups are converted to the
 * compiler's FieldType, and the type refinements the compiler derives are written back into the
 * same environment, so the environment changes as expressions are compiled. get only reads, while
 * lookupType may add an assumed field and refineType may narrow one.
 */
package com.vallalor.loom.lang.expressions;

import com.elverel.expressions.lang.expressions.IEnvironmentTypeProvider;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;

/**
 * Gives the expression compiler the fields of a node's input (a loom type environment) and takes
 * back what the expression tells about their types. In an open environment an unknown field is
 * assumed to exist with any type, introduced at this node's endpoint.
 */
public class EnvironmentTypeProvider implements IEnvironmentTypeProvider {
    protected final OutputEndpoint endpoint;
    protected final TypeEnvironment typeEnvironment;

    public EnvironmentTypeProvider(OutputEndpoint endpoint, TypeEnvironment typeEnvironment) {
        this.endpoint = endpoint;
        this.typeEnvironment = typeEnvironment;
    }

    public TypeEnvironment getTypeEnvironment() {
        return typeEnvironment;
    }

    /** The expression compiler's view of a loom field. */
    public static com.elverel.expressions.lang.expressions.api.types.FieldType toExpressionFieldType(FieldType fieldType) {
        if (fieldType == null) {
            return null;
        }
        // Copies the name, original name, collation, restrictions and field id; the two remaining
        // arguments are always null here.
        return new com.elverel.expressions.lang.expressions.api.types.FieldType(fieldType.name, fieldType.originalName,
            fieldType.collation, fieldType.typeRestrictions, null, fieldType.fieldId, null);
    }

    @Override
    public com.elverel.expressions.lang.expressions.api.types.FieldType get(String name) {
        return toExpressionFieldType(typeEnvironment.getType(name));
    }

    @Override
    public com.elverel.expressions.lang.expressions.api.types.FieldType lookupType(String name, ISourceInfo sourceInfo) {
        FieldType fieldType = typeEnvironment.getType(name);
        // A missing field in a closed environment yields null; in an open one it is created with
        // the ANY union restriction sourced from sourceInfo, added and marked assumed, so that
        // later lookups find it instead of creating it again.
        if (fieldType == null && typeEnvironment.isOpen()) {
            fieldType = new FieldType(name, null, new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo)),
                null, endpoint, null);
            typeEnvironment.addNewTypeAndMarkAssumed(fieldType);
        }
        return toExpressionFieldType(fieldType);
    }

    @Override
    public boolean refineType(String name, TypeRestrictions newTypeRestraint) throws ConflictingExpressionType {
        FieldType fieldType = typeEnvironment.getType(name);
        // An unknown field cannot be refined and yields false without consulting the environment;
        // otherwise the environment decides and may throw ConflictingExpressionType.
        return fieldType != null && typeEnvironment.refineType(fieldType, newTypeRestraint);
    }
}
