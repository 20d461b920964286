/*
 * Gives the expressions of an operation a type lookup that answers only from the fields the
 * provider holds for its endpoint and environment.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.EnvironmentTypeProvider;

/**
 * The fields an expression of an operation may read: exactly those of its input. A field not
 * there is unknown, whatever the environment says about openness.
 */
public class ClosedOperationTypeProvider extends EnvironmentTypeProvider {
    public ClosedOperationTypeProvider(OutputEndpoint endpoint, TypeEnvironment typeEnvironment) {
        super(endpoint, typeEnvironment);
    }

    /**
     * Returns get(name) directly and ignores sourceInfo, so a name resolves the same way wherever
     * it appears in the expression.
     */
    @Override
    public com.elverel.expressions.lang.expressions.api.types.FieldType lookupType(String name, ISourceInfo sourceInfo) {
        return get(name);
    }
}
