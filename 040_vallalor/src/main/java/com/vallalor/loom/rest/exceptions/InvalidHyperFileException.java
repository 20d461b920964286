package com.vallalor.loom.rest.exceptions;

import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

// This exception is thrown when the Hyper DB file uploaded is invalid
public class InvalidHyperFileException extends InvalidFileUploadException {
    public InvalidHyperFileException() {
        // Reported as a content-side failed precondition, so the upload is rejected for its
        // content rather than as a system fault.
        super(new ServerStatusInfo(new TableauErrorCode(679030144),
                TableauErrorSource.Content,
                TableauStatusCode.FAILED_PRECONDITION));
    }
}
