/*
 * Holds a static check run over an output's type environment that appends a warning for each
 * spatial column to the caller's error list.
 */
package com.vallalor.loom.lang.operations;

import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.exceptions.frontend.SpatialFieldNotWritten;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.List;

/**
 * Checks of the fields an output writes.
 */
public final class WriteToDatabaseCompilerUtils {
    private WriteToDatabaseCompilerUtils() {
    }

    /**
     * Warns, while the flow is edited, about each spatial field: outputs write its values as text.
     */
    public static void addWarningsForSpatialColumns(TypeEnvironment outputTypeEnv, List<NodePropertyError> errors) {
        for (FieldType field : outputTypeEnv.getTypes().values()) {
            // Fields that may hold several types are skipped even when one of them is spatial;
            // only single-typed spatial fields are reported.
            if (field.typeRestrictions.isSingleType() && field.typeRestrictions.getBasicType() == BasicType.Spatial) {
                // One warning per field, identified by the field's name.
                errors.add(new SpatialFieldNotWritten(new TableauErrorCode(1581190231), field.name));
            }
        }
    }
}
