/*
 * An unchecked exception reporting a failed clone of a logical op. Its message embeds the op's
 * string form, and it keeps the op and the inner exception as cause.
 */
package com.elverel.expressions.exceptions;

import com.elverel.expressions.extension.LogicalOpExtension;

public class LogicalOpCloningException extends RuntimeException {
    private final LogicalOpExtension m_logicalOp;

    public LogicalOpCloningException(final LogicalOpExtension logicalOp, final Exception innerException) {
        super("cloning failed for " + logicalOp, innerException);
        m_logicalOp = logicalOp;
    }
}
