/*
 * Chooses its message from the reason: a reason that is a bundle key becomes the message id, and
 * any other text fills the general invalid-document message.
 */
package com.vallalor.loom.doc.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;

import javax.annotation.Nonnull;

/**
 * A flow document's content is not valid: it cannot be parsed, or it refers to what it lacks.
 */
public class InvalidMaestroDocumentException extends MaestroDocumentException {

    /**
     * @param reason the key of a message of the document messages bundle, or a text that the
     *               general invalid-document message shows
     */
    public InvalidMaestroDocumentException(@Nonnull ServerStatusInfo serverStatusInfo, String reason) {
        // Example: "bad json" is no key, so the general message shows "bad json". A null reason is
        // no key either and takes the same path.
        super(serverStatusInfo, isMessageId(reason) ? reason : "InvalidMaestroDocumentExceptionMsg", null,
            reason);
    }

    public InvalidMaestroDocumentException(@Nonnull ServerStatusInfo serverStatusInfo, Throwable cause) {
        // cause must not be null, since its message is read here to fill the general message.
        super(serverStatusInfo, "InvalidMaestroDocumentExceptionMsg", cause, cause.getMessage());
    }
}
