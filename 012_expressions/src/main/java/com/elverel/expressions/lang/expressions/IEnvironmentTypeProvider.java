/*
 * Supplies field types to the compiler by name and lets them be narrowed.
 */
package com.elverel.expressions.lang.expressions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

import jakarta.annotation.Nullable;

/**
 * Jackson writes the implementing class name under environmentTypeProviderType so it can pick the
 * class when reading; all three methods are left out of serialization.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.MINIMAL_CLASS,
    include = JsonTypeInfo.As.PROPERTY,
    property = "environmentTypeProviderType"
)
public interface IEnvironmentTypeProvider {
  @Nullable
  @JsonIgnore
  FieldType get(String name);

  @Nullable
  @JsonIgnore
  FieldType lookupType(String name, ISourceInfo sourceInfo);

  @JsonIgnore
  boolean refineType(String name, TypeRestrictions newTypeRestraint) throws ConflictingExpressionType;
}
