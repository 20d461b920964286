package com.elverel.expressions.lang.expressions.api;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

import jakarta.annotation.Nonnull;

/**
 * This is the common type provider interface for <CODE>IExpressionTypeProvider</CODE> that is
 * implemented (through inheritance) to develop other type providers. In most cases (with the
 * exceptions of parameter, user function, or literal types) the type provider is simple; they
 * encapsulate a list of other <CODE>IExpression</CODE> objects, and manipulate their own
 * <A HREF="com/elverel/expressions/lang/expressions/api/types/TypeRestrictions.html">TypeRestrictions</A>
 * objects by examining the status of their children.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS, include = JsonTypeInfo.As.PROPERTY, property = "typeProviderType")
@JsonIdentityInfo(generator = ObjectIdGenerators.IntSequenceGenerator.class, property = "@id")
public interface IExpressionTypeProvider {
  /**
   * Static adapter that turns a provider into its restrictions in one step, for example as a
   * method reference when mapping a list of providers. A null provider throws
   * NullPointerException.
   */
  @Nonnull
  static TypeRestrictions toTypeRestrictions(IExpressionTypeProvider provider) {
    return provider.getType();
  }

  /**
   * Gets the <CODE>TypeRestrictions</CODE> for this type provider.
   * @return A TypeRestrictions object describing the type of the expression
   */
  TypeRestrictions getType();

  /**
   * Refines the type restrictions based on context
   * @param typeRestrictions
   * @throws ConflictingExpressionType
   * @throws ConflictingParameterTypes
   * @throws ConflictingReturnType
   */
  boolean refine(TypeRestrictions typeRestrictions) throws ConflictingExpressionType,
  ConflictingParameterTypes, ConflictingReturnType;

  /**
   * A convenience class for returning the result of creating a new type provider, as well as the
   * side effect (if the creation also called <code>refine()</code>
   *
   * @param <T> the type of the type provider created by this factory
   */
  public class Created<T extends IExpressionTypeProvider> {
    /**
     * Both fields are final, so a Created value cannot change after construction. The flag tells
     * whether creation called refine with side effects, as the creator supplied it.
     */
    public final T typeProvider;
    public final boolean refineHadSideEffects;

    /**
     * The flag is stored as given; nothing here checks it against the provider.
     */
    public Created(T typeProvider, boolean refineHadSideEffects) {
      this.typeProvider = typeProvider;
      this.refineHadSideEffects = refineHadSideEffects;
    }
  }
}
