/*
 * Reports a reference to an undefined parameter, with the parameter name as the only message
 * parameter.
 */
package com.vallalor.loom.doc.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A flow document or request refers to a parameter the document does not define.
 */
public class UnknownParameterException extends MaestroDocumentException {

    public UnknownParameterException(@Nonnull ServerStatusInfo serverStatusInfo, String parameter) {
        super(serverStatusInfo, parameter);
    }
}
