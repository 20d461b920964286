package com.elverel.expressions.lang.expressions.visitor;

import com.elverel.expressions.exceptions.LogicalOpCloningException;
import com.elverel.expressions.extension.LogicalOpExtension;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.joor.Reflect;
import org.joor.ReflectException;

/**
 * Copies logical op extensions field by field. Each nested extension is cloned again through
 * visit, and any other value is shared by reference.
 */
public class CompiledExpressionCloner extends ExpressionVisitorBase<CompiledExpression, Void> {

    /**
     * This function clones a logical op extension. It uses reflection to copy all of the
     * non-static fields from one logical op extension to the new logical op extension instance.
     * If any of those fields are logical op extensions themselves, they are also cloned.
     */
    public LogicalOpExtension visit(LogicalOpExtension logicalOp) {
        try {
            // The instance comes from a public no-argument constructor, so constructor defaults
            // remain for any field skipped below.
            LogicalOpExtension cloned = getClonedLogicalOp(logicalOp.getClass());
            List<Field> fields = getAllFields(logicalOp.getClass());

            for (Field field : fields) {
                // Static fields belong to the class, not to the instance being copied.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue = field.get(logicalOp);

                // A null source field is not written, so the clone keeps whatever its constructor
                // assigned.
                if (null == fieldValue) {
                    continue;
                }

                Object clonedValue = fieldValue;
                /**
                * Here we assume that if the value is a Collection, then there is a ParameterizedType in it,
                * and also the actual type *could* be a Logical Op Extension, i.e. if it is a list of expressions
                * or a list of logical op extensions.
                */
                if (isLogicalOpCollection(field, fieldValue)) {
                    // The clone always holds an ArrayList, whatever collection type the source
                    // field declared.
                    ArrayList<LogicalOpExtension> clonedList = new ArrayList<>();
                    Collection<?> fieldValueAsCollection = (Collection<?>) fieldValue;
                    for (Object fieldValueItem : fieldValueAsCollection) {
                        // Each element goes back through visit by its runtime type, so nested
                        // extensions are cloned recursively.
                        clonedList.add(invokeMethod("visit", fieldValueItem));
                    }
                    clonedValue = clonedList;
                } else if (fieldValue instanceof LogicalOpExtension) {
                    clonedValue = invokeMethod("visit", fieldValue);
                }

                field.set(cloned, clonedValue);
            }

            return cloned;
        } catch (Exception ex) {
            // Nested clones also fail through here, so a failure deep in the tree is wrapped once
            // per level.
            throw new LogicalOpCloningException(logicalOp, ex);
        }
    }

    /**
     * getConstructor finds only public no-argument constructors. Without one, the superclass chain
     * is tried upward.
     */
    public static LogicalOpExtension getClonedLogicalOp(Class<?> logicalOpExtensionType) throws Exception {
        try {
            Constructor<?> ctor = logicalOpExtensionType.getConstructor();
            return (LogicalOpExtension) ctor.newInstance();
        } catch (NoSuchMethodException ex) {
            if (logicalOpExtensionType.getSuperclass() != null) {
                return getClonedLogicalOp(logicalOpExtensionType.getSuperclass());
            }
            throw ex;
        }
    }

    private LogicalOpExtension invokeMethod(String name, Object arg) {
        //we use string-based reflect.call here because we don't know what the actual types are
        //at compile time, we just know that it's a collection, so we have to do some reflection magic
        try {
            // A missing visit overload has no dedicated branch here, so it reaches
            // handleUnknownError and throws.
            return (LogicalOpExtension) Reflect.on(this).call(name, arg).get();
        } catch (ReflectException ex) {
            //all paths throw
            try {
                unwrapCause(ex);
            } catch (IllegalAccessException cause) {
                handleAccessError(arg, ex, cause);
            } catch (InvocationTargetException cause) {
                handleInvocationError(arg, ex, cause);
            } catch (Throwable cause) {
                handleUnknownError(arg, ex, cause);
            }
        }

        // Only here because the compiler cannot see that every handler above throws.
        return null;
    }
}
