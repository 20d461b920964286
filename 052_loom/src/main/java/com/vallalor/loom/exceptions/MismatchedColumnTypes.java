/*
 * A DataSourceColumnException for a field typed differently in the flow and the data source; its
 * getters read the message parameters back by position.
 */
package com.vallalor.loom.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A field of the flow has another type than the data source's column of that name (params: field, data source type, flow type).
 */
public class MismatchedColumnTypes extends DataSourceColumnException {
    public MismatchedColumnTypes(@Nonnull ServerStatusInfo serverStatusInfo, Object... params) {
        super(serverStatusInfo, params);
    }

    public String getMismatchedFieldName() {
        return param(0);
    }

    public String getDatabaseFieldType() {
        return param(1);
    }

    public String getFlowFieldType() {
        return param(2);
    }

    /**
     * Returns the parameter at index as text, or null if it is absent. Params ("amount", "int",
     * "string") give "amount" at 0 and "string" at 2; with only two parameters, index 2 gives
     * null.
     */
    private String param(int index) {
        Object[] params = getUnresolvedErrorMessage().getParams();
        return params != null && params.length > index && params[index] != null ? params[index].toString() : null;
    }
}
