/*
 * Builds ErrorInfo and Error values from compile results, frontend contexts, run statuses and
 * exceptions. Every path ends in errorFromLoomException, errorFromErrorMessage or
 * errorFromException. These set the message (localized, then sanitized), the message id and the
 * exception's simple class name as errorType. Node errors go through nodeErrors, which keys each
 * entry by the node path's string and marks every error with the node id. The results use fresh
 * mutable ArrayList and LinkedHashMap instances wherever empty, so callers can add to them.
 */
package com.vallalor.loom.rest.api;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.exceptions.frontend.FrontendCompileAborted;
import com.vallalor.loom.exceptions.frontend.FrontendCompileFailed;
import com.vallalor.loom.execution.engine.LoomCompileResults;
import com.vallalor.loom.lang.CompilationResults;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.frontend.FrontendContext;
import com.elverel.expressions.exceptions.ErrorMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns the exceptions of a compile or a run into the errors of a response: each with its type
 * (the exception's class), the id of its message and the message in the client's language, cleaned
 * by the sanitizer. Node errors are keyed by the node's path.
 */
public final class ErrorInfoCreator {
    /** The message id of an error that is no exception of this program. */
    public static final String RUNTIME_ERROR_ID = "RuntimeErrorMsg";

    private ErrorInfoCreator() {
    }

    /** The node errors of a compile. */
    public static ErrorInfo create(LoomCompileResults results, Locale locale, ErrorSanitizer sanitizer) {
        // The general list and the run-time node map are always new and empty here; only the
        // compile's node errors are filled.
        return new ErrorInfo(new ArrayList<>(), nodeErrors(results.nodeErrors, locale, sanitizer), new LinkedHashMap<>());
    }

    /** The node errors of a compile. */
    public static ErrorInfo create(CompilationResults results, Locale locale, ErrorSanitizer sanitizer) {
        // Same shape as the compile-results overload, for the other results type.
        return new ErrorInfo(new ArrayList<>(), nodeErrors(results.nodeErrors, locale, sanitizer), new LinkedHashMap<>());
    }

    /** The document's errors and the node errors of a frontend compile. */
    public static ErrorInfo create(FrontendContext frontendContext, Locale locale, ErrorSanitizer sanitizer) {
        // The immutable list is copied into an ArrayList so the result's general errors can still
        // be added to.
        return new ErrorInfo(new ArrayList<>(errorsFromLoomExceptions(frontendContext.getErrors(), locale, sanitizer)),
            nodeErrors(frontendContext.getAllNodeErrors(), locale, sanitizer), new LinkedHashMap<>());
    }

    /**
     * The errors of a run's status: those its compile and its nodes recorded, and the message of
     * the failure that ended it, if any, as a general error.
     */
    public static ErrorInfo create(Status status, Locale locale, ErrorSanitizer sanitizer) {
        // A status without recorded errors is read as all empty. The general list is copied, so
        // adding the failure message never changes the status's own list; the two node maps are
        // passed on as they are, not copied.
        ErrorInfo recorded = status.errorInfo == null ? new ErrorInfo() : status.errorInfo;
        List<Error> generalErrors = new ArrayList<>();
        if (recorded.generalErrors != null) {
            generalErrors.addAll(recorded.generalErrors);
        }
        // The failure message is appended after the recorded errors: two recorded errors plus a
        // message give three, with the message third.
        if (status.errorMessage != null) {
            generalErrors.add(errorFromErrorMessage(status.errorMessage, locale, sanitizer));
        }
        return new ErrorInfo(generalErrors,
            recorded.nodeErrors == null ? new LinkedHashMap<>() : recorded.nodeErrors,
            recorded.executedNodeErrors == null ? new LinkedHashMap<>() : recorded.executedNodeErrors);
    }

    /**
     * A failed compile gives its node errors; an aborted one the error that stopped it; any other
     * exception is the one general error.
     */
    public static ErrorInfo create(LoomException exception, Locale locale, ErrorSanitizer sanitizer) {
        // A failed compile gives only its node errors; the exception's own message is not
        // reported.
        if (exception instanceof FrontendCompileFailed) {
            return create(((FrontendCompileFailed) exception).compilationResults, locale, sanitizer);
        }
        // An aborted compile with no critical error, or any other exception, reports the exception
        // itself.
        LoomException general = exception instanceof FrontendCompileAborted && ((FrontendCompileAborted) exception).criticalError != null
            ? ((FrontendCompileAborted) exception).criticalError : exception;
        List<Error> generalErrors = new ArrayList<>();
        generalErrors.add(errorFromLoomException(general, locale, sanitizer));
        return new ErrorInfo(generalErrors, new LinkedHashMap<>(), new LinkedHashMap<>());
    }

    public static Error[] nodeErrorsFromNodeExceptions(NodePath nodePath, Collection<? extends LoomException> exceptions,
                                                       Locale locale, ErrorSanitizer sanitizer) {
        // A null collection gives an empty array rather than failing.
        List<Error> errors = new ArrayList<>();
        if (exceptions != null) {
            for (LoomException exception : exceptions) {
                errors.add(nodeErrorFromException(nodePath, exception, locale, sanitizer));
            }
        }
        return errors.toArray(new Error[0]);
    }

    /** The error of the node at the path; its additional information names the node. */
    public static Error nodeErrorFromException(NodePath nodePath, LoomException exception, Locale locale, ErrorSanitizer sanitizer) {
        Error error = errorFromLoomException(exception, locale, sanitizer);
        // The exception's extra information is copied into a new map, so the map it returned is
        // never written to.
        Map<String, String> info = new LinkedHashMap<>();
        if (error.additionalInfo != null) {
            info.putAll(error.additionalInfo);
        }
        // Put last, so it overrides any nodeId key from the exception; it is the node id, while
        // node map keys use the whole path's string.
        info.put("nodeId", nodePath.getNodeId());
        error.additionalInfo = info;
        return error;
    }

    public static ImmutableList<Error> errorsFromLoomExceptions(Collection<? extends LoomException> exceptions, Locale locale,
                                                                ErrorSanitizer sanitizer) {
        ImmutableList.Builder<Error> errors = ImmutableList.builder();
        // Unlike nodeErrorsFromNodeExceptions, a null collection is not handled and the loop
        // throws NullPointerException.
        for (LoomException exception : exceptions) {
            errors.add(errorFromLoomException(exception, locale, sanitizer));
        }
        return errors.build();
    }

    public static Error errorFromErrorMessage(ErrorMessage errorMessage, Locale locale, ErrorSanitizer sanitizer) {
        // The id comes from the message's locMessage, and there is no additional information;
        // errorType is always "ErrorMessage".
        Error error = new Error(sanitizer.sanitize(errorMessage.getLocString(locale), locale), errorMessage.locMessage.messageId, null);
        error.errorType = ErrorMessage.class.getSimpleName();
        return error;
    }

    public static Error errorFromException(Exception exception, Locale locale, ErrorSanitizer sanitizer) {
        // Exceptions of this program keep their own message id. Any other exception gets
        // RUNTIME_ERROR_ID and its localized message, which may be null, and then the sanitizer
        // returns null.
        if (exception instanceof LoomException) {
            return errorFromLoomException((LoomException) exception, locale, sanitizer);
        }
        Error error = new Error(sanitizer.sanitize(exception.getLocalizedMessage(), locale), RUNTIME_ERROR_ID, null);
        error.errorType = exception.getClass().getSimpleName();
        return error;
    }

    private static Error errorFromLoomException(LoomException exception, Locale locale, ErrorSanitizer sanitizer) {
        Error error = new Error(sanitizer.sanitize(exception.getMessage(locale), locale), exception.getMessageId(),
            exception.additionalInformation());
        // The simple class name, so a FrontendCompileFailed becomes "FrontendCompileFailed".
        error.errorType = exception.getClass().getSimpleName();
        return error;
    }

    private static Map<String, Error[]> nodeErrors(ListMultimap<NodePath, ? extends LangUserException> nodeErrors, Locale locale,
                                                   ErrorSanitizer sanitizer) {
        // A LinkedHashMap keeps the multimap's key order, so nodes come out in the order their
        // errors were recorded.
        Map<String, Error[]> errors = new LinkedHashMap<>();
        if (nodeErrors != null) {
            for (NodePath path : nodeErrors.keySet()) {
                errors.put(path.toString(), nodeErrorsFromNodeExceptions(path, nodeErrors.get(path), locale, sanitizer));
            }
        }
        return errors;
    }
}
