/*
 * A NodePropertyError that shows the rejected operation type as text in its message.
 */
package com.vallalor.loom.exceptions.frontend;

import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.elverel.server.status.reporting.TableauErrorCode;

import javax.annotation.Nonnull;

/**
 * An output is set to write its data in a way (create, truncate, append) it does not support.
 */
public class UnsupportedOutputOperationType extends NodePropertyError {
    public UnsupportedOutputOperationType(@Nonnull TableauErrorCode errorCode, String property, OutputOperationType operationType) {
        // A null operation type becomes a null parameter instead of throwing; otherwise
        // getOutputOperationType() supplies the text.
        super(errorCode, false, property, operationType == null ? null : operationType.getOutputOperationType());
    }
}
