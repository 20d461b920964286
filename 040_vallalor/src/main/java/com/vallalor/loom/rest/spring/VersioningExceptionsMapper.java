/*
 * Maps five exception types thrown from the VersioningResource controller to ResponseEntity
 * responses whose RestErrorMsg body carries the exception message and a fixed error id. The three
 * document-content exceptions give 422 Unprocessable Entity, java.io.FileNotFoundException gives
 * 403 Forbidden and FileNotFoundLoomException gives 404 Not Found. @Order(0) lets this advice win
 * over advice with a higher order value when both can handle the same exception.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.exceptions.IncompatibleSoftwareVersionException;
import com.vallalor.loom.doc.exceptions.InvalidRelativePathException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.rest.api.RestErrorMsg;
import com.vallalor.loom.rest.desktop.resources.VersioningResource;

import java.io.FileNotFoundException;

import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;

// This class contains mappings for various app-specific exceptions related to versioning.

@ControllerAdvice(assignableTypes = {
        VersioningResource.class,
        com.vallalor.loom.rest.desktop.resources.VersioningResource.class
})
@Order(0)
public class VersioningExceptionsMapper {

    @org.springframework.web.bind.annotation.ExceptionHandler(InvalidRelativePathException.class)
    public ResponseEntity<RestErrorMsg> handleInvalidRelativePathException(InvalidRelativePathException e) {
        // The message is passed through as is and may be null, since Throwable.getMessage allows
        // that.
        String errorStr = e.getMessage();
        // Each error id is a constant string per handler, so the body identifies the failure even
        // when the message is null.
        String errorId = "InvalidRelativePathException";
        ResponseEntity<RestErrorMsg> restErrorMsg = new ResponseEntity<>(
                new RestErrorMsg(errorStr, errorId), HttpStatus.UNPROCESSABLE_ENTITY);
        return restErrorMsg;
    }

    @org.springframework.web.bind.annotation.ExceptionHandler(IncompatibleSoftwareVersionException.class)
    public ResponseEntity<RestErrorMsg> handleIncompatibleSoftwareVersionException(
            IncompatibleSoftwareVersionException e) {
        String errorStr = e.getMessage();
        String errorId = "IncompatibleSoftwareVersionException";
        ResponseEntity<RestErrorMsg> restErrorMsg = new ResponseEntity<>(
                new RestErrorMsg(errorStr, errorId), HttpStatus.UNPROCESSABLE_ENTITY);
        return restErrorMsg;
    }

    @org.springframework.web.bind.annotation.ExceptionHandler(UnsupportedDocumentFeaturesException.class)
    public ResponseEntity<RestErrorMsg> handleUnsupportedDocumentFeaturesException(UnsupportedDocumentFeaturesException e) {
        String errorStr = e.getMessage();
        String errorId = "UnsupportedDocumentFeaturesException";
        ResponseEntity<RestErrorMsg> restErrorMsg = new ResponseEntity<>(
                new RestErrorMsg(errorStr, errorId), HttpStatus.UNPROCESSABLE_ENTITY);
        return restErrorMsg;
    }

    // java.io.FileNotFoundException is also thrown when a file exists but cannot be opened, and
    // here it is reported as 403 with id "FileAccessException" rather than as a missing file.
    @org.springframework.web.bind.annotation.ExceptionHandler(FileNotFoundException.class)
    public ResponseEntity<RestErrorMsg> handleFileAccessException(FileNotFoundException exception) {
        String errorStr = exception.getMessage();
        String errorId = "FileAccessException";
        ResponseEntity<RestErrorMsg> restErrorMsg = new ResponseEntity<RestErrorMsg>(
                new RestErrorMsg(errorStr, errorId), HttpStatus.FORBIDDEN);
        return restErrorMsg;
    }

    // The application's own not-found exception is the one that yields 404, and its id is
    // "FileNotFoundException" even though the java.io type of that name maps to
    // "FileAccessException".
    @org.springframework.web.bind.annotation.ExceptionHandler(FileNotFoundLoomException.class)
    public ResponseEntity<RestErrorMsg> handleFileNotFoundException(FileNotFoundLoomException exception) {
        String errorStr = exception.getMessage();
        String errorId = "FileNotFoundException";
        ResponseEntity<RestErrorMsg> restErrorMsg = new ResponseEntity<RestErrorMsg>(
                new RestErrorMsg(errorStr, errorId), HttpStatus.NOT_FOUND);
        return restErrorMsg;
    }
}
