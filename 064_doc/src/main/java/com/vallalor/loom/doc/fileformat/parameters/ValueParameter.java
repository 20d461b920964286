/*
 * Stores a document value untouched and resolves {{id}} references only on demand. getValue turns
 * the native value into text, resolve puts in values from a ParameterScope, and the subclass's
 * convert turns the result into T. Resolving never changes the stored value, so the same parameter
 * can be resolved against different scopes. Equality and hashing use only the native value and the
 * exact class.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A value of a flow document as written in the document (its native value). The text may refer
 * to the document's parameters as {{parameterId}}; getValue puts in each referenced parameter's
 * current value from the given scope, and leaves a reference the scope does not hold as written
 * (so ParameterScope.EMPTY returns the text unresolved). In JSON the value is written as itself.
 */
public abstract class ValueParameter<T> {
    /**
     * Matches {{id}} where id is one or more characters other than braces, and group 1 is the id;
     * "{{}}" is therefore never a reference.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\{\\{([^{}]+)\\}\\}");

    private final Object nativeVal;

    protected ValueParameter(Object nativeVal) {
        this.nativeVal = nativeVal;
    }

    /** The value as written in the document. */
    @JsonValue
    public Object getNativeVal() {
        return nativeVal;
    }

    /** The reference text for the parameter with the given id. */
    public static String reference(String parameterId) {
        return "{{" + parameterId + "}}";
    }

    /** The value with the parameters it refers to resolved in the given scope. */
    public T getValue(ParameterScope scope) {
        // A null native value returns before convert, so subclasses never receive null.
        if (nativeVal == null) {
            return null;
        }
        return convert(resolve(nativeVal.toString(), scope));
    }

    /** Replaces each {{id}} the scope holds by that parameter's current value. */
    static String resolve(String text, ParameterScope scope) {
        if (scope == null || scope.isEmpty() || text.indexOf("{{") < 0) {
            return text;
        }
        Matcher matcher = REFERENCE.matcher(text);
        StringBuilder resolved = new StringBuilder();
        // Example: for "sales_{{region}}_{{x}}", with region's current value "EU" and x not in the
        // scope, the result is "sales_EU_{{x}}".
        while (matcher.find()) {
            String current = scope.getCurrentValue(matcher.group(1));
            // quoteReplacement keeps a $ or \ in the value literal; without it appendReplacement
            // would read them as group references or escapes.
            matcher.appendReplacement(resolved, Matcher.quoteReplacement(current != null ? current : matcher.group()));
        }
        matcher.appendTail(resolved);
        return resolved.toString();
    }

    protected abstract T convert(String text);

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return Objects.equals(nativeVal, ((ValueParameter<?>) obj).nativeVal);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(nativeVal);
    }

    @Override
    public String toString() {
        return String.valueOf(nativeVal);
    }
}
