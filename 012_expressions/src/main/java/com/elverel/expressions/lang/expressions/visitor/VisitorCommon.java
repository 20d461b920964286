/*
 * Static reflection helpers and exception handlers shared by the reflective visitors. getAllFields
 * and isLogicalOpCollection let a cloner walk an object's fields and spot collections of logical
 * ops. unwrapCause rethrows the underlying cause of a jOOR failure so that callers can branch on
 * its type, and the handle methods turn those causes into a VisitorException whose message names
 * the visited class.
 */
package com.elverel.expressions.lang.expressions.visitor;

import com.elverel.expressions.exceptions.VisitorException;
import com.elverel.expressions.extension.LogicalOpExtension;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.joor.ReflectException;

public abstract class VisitorCommon {

    /**
     * Tells whether the field holds a collection whose declared element type is a logical op extension.
     */
    public static boolean isLogicalOpCollection(Field field, Object fieldValue) {
        if (!(fieldValue instanceof Collection<?>)) {
            return false;
        }

        // Assumes the field's declared type is parameterized, such as List<LogicalOpExtension>; a
        // raw Collection field fails this cast, and a wildcard or type-variable argument fails the
        // Class cast on the next line.
        ParameterizedType collectionType = (ParameterizedType) field.getGenericType();
        Class<?> collectionElementClass = (Class<?>) collectionType.getActualTypeArguments()[0];
        return LogicalOpExtension.class.isAssignableFrom(collectionElementClass);
    }

    public static List<Field> getAllFields(Class<?> type) {
        // Walks from the class up to Object with each class's declared fields first, so a class
        // declaring two fields whose superclass declares one yields three, including private and
        // static fields.
        List<Field> fields = new ArrayList<>(Arrays.asList(type.getDeclaredFields()));

        if (type.getSuperclass() != null) {
            fields.addAll(getAllFields(type.getSuperclass()));
        }

        return fields;
    }

    /**
     * Never returns normally: it throws the wrapped cause when there is one, else the exception
     * itself.
     */
    protected void unwrapCause(Exception ex) throws Throwable {
        Throwable cause = ex.getCause();
        if (cause != null) {
            throw cause;
        }

        throw ex;
    }

    protected void handleAccessError(Object element, ReflectException ex, IllegalAccessException cause) {
        throw VisitorException.getBuilder()
                .withCause(cause)
                .withReflectException(ex)
                .withDescription("Illegal access while reflecting for visitor pattern when visiting the class " + 
                        element.getClass().getSimpleName())
                .build();
    }

    protected void handleInvocationError(Object element, ReflectException ex, InvocationTargetException cause) {
        throw VisitorException.getBuilder()
                .withCause(cause)
                .withReflectException(ex)
                .withDescription("Invocation exception while trying to call visit method while reflecting for visitor pattern when visiting the class " + 
                        element.getClass().getSimpleName())
                .build();
    }

    protected void handleUnknownError(Object element, ReflectException ex, Throwable cause) {
        throw VisitorException.getBuilder()
                .withCause(cause)
                .withReflectException(ex)
                .withDescription("Unknown exception while trying to call visit method while reflecting for visitor pattern when visiting the class " + 
                        element.getClass().getSimpleName())
                .build();
    }
}
