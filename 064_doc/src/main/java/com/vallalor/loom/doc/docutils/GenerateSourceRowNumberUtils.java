/*
 * Picks a name for an input's generated source row number column that matches none of the input's
 * field names, and makes sure the input's actions include a RemoveColumns for that name.
 * initializeRemoveRowNumberTransform gets the name from calculateSourceRowNumberFieldName, so both
 * methods agree on it, and it adds the action only when no existing RemoveColumns already names
 * the column.
 */
package com.vallalor.loom.doc.docutils;

import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.RemoveColumns;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The "Source Row Number" column an input can generate: its name, and the action that removes it
 * again when the user did not ask for it.
 */
public final class GenerateSourceRowNumberUtils {
    public static final String SOURCE_ROW_NUMBER = "Source Row Number";

    private GenerateSourceRowNumberUtils() {
    }

    /**
     * "Source Row Number", or "Source Row Number N" with the lowest N from 1 that no field of the
     * input is named.
     */
    public static String calculateSourceRowNumberFieldName(List<FieldParameter> fields) {
        // A null field list, or fields without a native name, add nothing, which leaves the plain
        // name free.
        Set<String> names = new HashSet<>();
        if (fields != null) {
            for (FieldParameter field : fields) {
                if (field.getName() != null && field.getName().getNativeParameter() != null) {
                    names.add(field.getName().getNativeParameter());
                }
            }
        }
        String name = SOURCE_ROW_NUMBER;
        // Tries the base name first, then N = 1, 2 and so on, matching case-sensitively. If fields
        // named Source Row Number and Source Row Number 1 exist, the loop ends at Source Row
        // Number 2.
        for (int suffix = 1; names.contains(name); suffix++) {
            name = SOURCE_ROW_NUMBER + " " + suffix;
        }
        return name;
    }

    /** Adds to the input's actions one that removes its generated source row number column. */
    public static void initializeRemoveRowNumberTransform(InputNode<?> inputNode) {
        // The name is derived from the current fields, so a call made after the fields change may
        // target a different column than an earlier call did.
        String name = calculateSourceRowNumberFieldName(inputNode.getFields());
        // getActions must not return null, because both the loop and the array copy below use it
        // directly.
        TransformNode[] actions = inputNode.getActions();
        // Existing column names are evaluated with an empty parameter scope. A RemoveColumns that
        // already names this column ends the call, so repeated calls never add duplicate actions.
        for (TransformNode action : actions) {
            if (action instanceof RemoveColumns && ((RemoveColumns) action).getColumnNames() != null
                && ((RemoveColumns) action).getColumnNames().stream()
                    .anyMatch(column -> name.equals(column.getValue(ParameterScope.EMPTY)))) {
                return;
            }
        }
        RemoveColumns remove = new RemoveColumns();
        remove.setColumnNames(List.of(new StringParameter(name)));
        // A random UUID gives each added action its own id.
        remove.setId(UUID.randomUUID().toString());
        // Arrays have a fixed length, so a copy one element longer is made, the new action is
        // placed last, and the copy is set back on the input.
        TransformNode[] withRemove = Arrays.copyOf(actions, actions.length + 1);
        withRemove[actions.length] = remove;
        inputNode.setActions(withRemove);
    }
}
