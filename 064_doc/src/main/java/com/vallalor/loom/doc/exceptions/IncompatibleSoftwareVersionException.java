/*
 * Reports that a document needs a newer product version than the one asked for. Both versions go
 * into the message as text and also stay available as objects through the getters, so callers can
 * compare them without parsing the message.
 */
package com.vallalor.loom.doc.exceptions;

import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A flow document cannot be handled by (downgraded to) a product version older than the one it
 * needs.
 */
public class IncompatibleSoftwareVersionException extends MaestroDocumentException {
    private final MaestroSoftwareVersion minimumSoftwareVersion;
    private final MaestroSoftwareVersion requestedSoftwareVersion;

    public IncompatibleSoftwareVersionException(@Nonnull ServerStatusInfo serverStatusInfo,
                                                MaestroSoftwareVersion minimumSoftwareVersion,
                                                MaestroSoftwareVersion requestedSoftwareVersion) {
        // String.valueOf turns a null version into the text "null", so neither message parameter
        // is ever null, while the fields still keep the null.
        super(serverStatusInfo, String.valueOf(minimumSoftwareVersion), String.valueOf(requestedSoftwareVersion));
        this.minimumSoftwareVersion = minimumSoftwareVersion;
        this.requestedSoftwareVersion = requestedSoftwareVersion;
    }

    public MaestroSoftwareVersion getMinimumSoftwareVersion() {
        return minimumSoftwareVersion;
    }

    public MaestroSoftwareVersion getRequestedSoftwareVersion() {
        return requestedSoftwareVersion;
    }
}
