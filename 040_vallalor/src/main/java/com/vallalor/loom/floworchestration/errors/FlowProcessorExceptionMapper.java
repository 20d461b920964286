/*
 * Turns exceptions raised while processing a flow into FlowProcessorError values that carry an
 * error type, a message, message parameters, a stack trace and an optional node or connection
 * identity. Each public entry point first builds the basic error info through
 * exceptionToErrorBuilder. That method strips LoomSystemException and LoomRuntimeException
 * wrappers and reads localisation data from any LoomException. The entry point then adds the node
 * or connection fields the caller supplies and finally picks a FlowProcessorErrorType. Type
 * selection goes through mapKnownException, an ordered instanceof chain; when it finds no match,
 * callers fall back either to a fixed type or to a broader chain keyed on exception family.
 */
package com.vallalor.loom.floworchestration.errors;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.exceptions.LoomSystemException;
import com.vallalor.loom.common.exceptions.LoomTransientException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.exceptions.ExternalScriptException;
import com.vallalor.loom.exceptions.IncrementalBundleMixRefreshTypeException;
import com.vallalor.loom.exceptions.IncrementalBundlePartialRunException;
import com.vallalor.loom.exceptions.LoomFileOutputException;
import com.vallalor.loom.exceptions.OutputNodeConflictsWithInputNodeException;
import com.vallalor.loom.exceptions.OutputNodeLocationConflictException;
import com.vallalor.loom.exceptions.frontend.FrontendCompileAborted;
import com.vallalor.loom.exceptions.frontend.FrontendCompileFailed;
import com.vallalor.loom.exceptions.frontend.MissingTableNameForWriteToDatabase;
import com.vallalor.loom.exceptions.frontend.WriteOptionNotSpecified;
import com.vallalor.loom.exceptions.frontend.WriteToTdeIsDeprecating;
import com.vallalor.loom.exceptions.runtime.HttpServiceUnavailableException;
import com.vallalor.loom.exceptions.runtime.HyperCannotConnectException;
import com.vallalor.loom.exceptions.runtime.HyperMemoryLimitExceededException;
import com.vallalor.loom.exceptions.runtime.HyperServerClosedConnectionException;
import com.vallalor.loom.exceptions.runtime.IncrementalFilterForOutputException;
import com.vallalor.loom.exceptions.runtime.IncrementalFilterIsNullForOutputException;
import com.vallalor.loom.exceptions.runtime.IncrementalFilterOutputDoesNotExistException;
import com.vallalor.loom.floworchestration.exceptions.CannotReadFlowFileException;
import com.vallalor.loom.floworchestration.exceptions.CannotRunFlowWithWindowsAuthException;
import com.vallalor.loom.floworchestration.exceptions.ConnectToPublishedDataSourceFailureException;
import com.vallalor.loom.floworchestration.exceptions.ConnectToRemoteServerFailureException;
import com.vallalor.loom.floworchestration.exceptions.ConnectionInfoMissingException;
import com.vallalor.loom.floworchestration.exceptions.ExternalWriteDisabledException;
import com.vallalor.loom.floworchestration.exceptions.FailedToConnectRegistryException;
import com.vallalor.loom.floworchestration.exceptions.FailedToGetExternalWriteSettingsException;
import com.vallalor.loom.floworchestration.exceptions.FailedToRetrieveFileFromRegistryException;
import com.vallalor.loom.floworchestration.exceptions.FlowOrchestrationConnectionException;
import com.vallalor.loom.floworchestration.exceptions.FlowOrchestrationNodeException;
import com.vallalor.loom.floworchestration.exceptions.FlowRuntimeConnectionIdNotFoundException;
import com.vallalor.loom.floworchestration.exceptions.InvalidInputCredentialsException;
import com.vallalor.loom.floworchestration.exceptions.MissingInputDriverException;
import com.vallalor.loom.exceptions.frontend.PublishedDataSourceHasUserReferenceException;
import com.vallalor.loom.floworchestration.exceptions.PublishedDataSourceMissingDBNameException;
import com.vallalor.loom.floworchestration.exceptions.PublishingServerUrlMissingException;
import com.vallalor.loom.floworchestration.exceptions.UnapprovedInputFilePathException;
import com.vallalor.loom.floworchestration.exceptions.UnapprovedOutputFilePathException;
import com.vallalor.loom.floworchestration.exceptions.WriteToDatabaseDisabledException;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDataRoleException;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDatarolePermissionsException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourcePermissionsException;
import com.vallalor.maestro.vizportal.exceptions.VizportalServiceUnavailableException;
import com.elverel.server.status.reporting.TableauRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Static-only helper with no fields; each call starts from a fresh FlowProcessorError.Builder, so
 * calls share no state.
 */
public class FlowProcessorExceptionMapper {

    /**
     * Builds a flow-level error that has no node or connection attached, unless the exception is
     * itself a FlowOrchestrationConnectionException or FlowOrchestrationNodeException whose ids
     * exceptionToErrorBuilder copies in. The error type is chosen from the throwable as passed,
     * not from an unwrapped cause.
     */
    public static FlowProcessorError toError(Throwable throwable) {
        return exceptionToErrorBuilder(throwable)
                .setFlowProcessorErrorType(mapExceptionWithDefaultFallBack(throwable))
                .build();
    }

    /**
     * The explicit node id and name are set after the builder has been filled from the exception,
     * so they are the last node values written, after any values taken from a
     * FlowOrchestrationNodeException.
     */
    public static FlowProcessorError toNodeError(Throwable throwable, @Nonnull String nodeId, @Nonnull String nodeName) {
        return exceptionToErrorBuilder(throwable)
                .sanitizeErrorMessageText(nodeId, nodeName)
                .setNodeId(nodeId)
                .setNodeName(nodeName)
                .setFlowProcessorErrorType(mapExceptionWithDefaultFallBack(throwable))
                .build();
    }

    /**
     * Differs from the two-string overload only in passing the whole nodeIdToNameMap to
     * sanitizeErrorMessageText instead of this node's id and name; the stored node id and name are
     * still the single pair given.
     */
    public static FlowProcessorError toNodeError(Throwable throwable, @Nonnull String nodeId, @Nonnull String nodeName, Map<String, String> nodeIdToNameMap) {
        return exceptionToErrorBuilder(throwable)
                .sanitizeErrorMessageText(nodeIdToNameMap)
                .setNodeId(nodeId)
                .setNodeName(nodeName)
                .setFlowProcessorErrorType(mapExceptionWithDefaultFallBack(throwable))
                .build();
    }

    /**
     * Used for failures while a node runs: unlike toNodeError, an exception that mapKnownException
     * does not recognise becomes GeneralFlowExecutionError, skipping the family defaults such as
     * TransientExecutionError or NonLoomError.
     */
    public static FlowProcessorError nodeErrorDuringExecution(Throwable throwable, @Nonnull String nodeId, @Nonnull String nodeName) {
        return exceptionToErrorBuilder(throwable)
                .sanitizeErrorMessageText(nodeId, nodeName)
                .setNodeId(nodeId)
                .setNodeName(nodeName)
                .setFlowProcessorErrorType(mapExceptionWithFallBack(throwable, FlowProcessorErrorType.GeneralFlowExecutionError))
                .build();
    }

    /**
     * Connection variant: no message sanitization is applied, and the caller's connection id and
     * name are written after any taken from a FlowOrchestrationConnectionException.
     */
    public static FlowProcessorError toConnectionError(Throwable throwable, @Nonnull String connectionId, @Nonnull String connectionName) {
        return exceptionToErrorBuilder(throwable)
                .setConnectionId(connectionId)
                .setConnectionName(connectionName)
                .setFlowProcessorErrorType(mapExceptionWithDefaultFallBack(throwable))
                .build();
    }

    /**
     * Convert a throwable to an error builder by filling in its basic error info.
     * LoomSystemException and LoomRuntimeException are unwrapped, and their cause is mapped instead.
     */
    private static FlowProcessorError.Builder exceptionToErrorBuilder(Throwable throwable) {
        // Wrappers are peeled recursively, so a LoomRuntimeException around a LoomSystemException
        // around a FrontendCompileFailed yields the builder for the FrontendCompileFailed. Nothing
        // from the wrappers themselves, including their stack traces, reaches the error.
        if (throwable instanceof LoomSystemException || throwable instanceof LoomRuntimeException) {
            return exceptionToErrorBuilder(throwable.getCause());
        }

        final FlowProcessorError.Builder builder = new FlowProcessorError.Builder();

        // Loom exceptions carry a message id and unresolved localisation data, so the error
        // records the bundle name, message id and parameters alongside the message text; other
        // throwables only offer a raw message.
        if (throwable instanceof LoomException) {
            LoomException loomException = (LoomException) throwable;
            builder.setErrorId(loomException.getMessageId());
            builder.setErrorMessage(getErrorMessage(loomException));
            builder.setExceptionName(loomException.getClass().getSimpleName());
            builder.setStackTrace(ExceptionUtils.getStackTrace(loomException));
            // getUnresolvedErrorMessage() is dereferenced here and below without a null check, so
            // every LoomException reaching this path must supply one with a non-null locMessage.
            builder.setBundleName(loomException.getUnresolvedErrorMessage().locMessage.bundleName);
            builder.setMessageId(loomException.getUnresolvedErrorMessage().locMessage.messageId);
            // Parameters are normalized for compilation-related exceptions and copied as they are
            // otherwise; see addNormalizedErrorMessageParams.
            addNormalizedErrorMessageParams(builder, throwable, loomException);
            builder.setServerStatusInfo(((LoomException) throwable).getServerStatusInfo());
            // The else-if means only one pair is copied, and the connection check comes first.
            if (loomException instanceof FlowOrchestrationConnectionException) {
                builder.setConnectionId(((FlowOrchestrationConnectionException) loomException).getConnectionId());
                builder.setConnectionName(((FlowOrchestrationConnectionException) loomException).getConnectionName());
            } else if (loomException instanceof FlowOrchestrationNodeException) {
                builder.setNodeId(((FlowOrchestrationNodeException) loomException).getNodeId());
                builder.setNodeName(((FlowOrchestrationNodeException) loomException).getNodeName());
            }
        } else {
            // Among non-Loom throwables, only this type contributes server status info; for the
            // others it is left unset.
            if (throwable instanceof TableauRuntimeException) {
                TableauRuntimeException tabEx = (TableauRuntimeException) throwable;
                builder.setServerStatusInfo(tabEx.getServerStatusInfo());
            }
            builder.setErrorMessage(throwable.getMessage());
            // With no message id available, the canonical class name serves as both error id and
            // exception name, while Loom exceptions use the simple name for the latter; for an
            // anonymous or local class getCanonicalName returns null, so both receive null.
            builder.setErrorId(throwable.getClass().getCanonicalName());
            builder.setExceptionName(throwable.getClass().getCanonicalName());
            builder.setStackTrace(ExceptionUtils.getStackTrace(throwable));
        }
        return builder;
    }

    /**
     * FrontendCompileFailed gets its text from formatErrorString with the fixed Locale.US,
     * whatever the default locale is; every other Loom exception uses getMessage().
     */
    private static String getErrorMessage(LoomException loomException) {
        if (loomException instanceof FrontendCompileFailed) {
            return ((FrontendCompileFailed) loomException).formatErrorString(Locale.US);
        }
        return loomException.getMessage();
    }

    /**
     * Fills the builder's message parameters. A FrontendCompileFailed contributes one parameter,
     * its full US-formatted error string, instead of its raw params. Other compilation-related
     * exceptions have each non-null param stringified and normalized, with blank results dropped.
     * Everything else passes the raw array through unchanged, nulls included.
     */
    private static void addNormalizedErrorMessageParams(FlowProcessorError.Builder builder, Throwable throwable, LoomException loomException) {
        if (throwable instanceof FrontendCompileFailed) {
            String formattedMessage = normalizeCompileParam(((FrontendCompileFailed) throwable).formatErrorString(Locale.US));
            if (!formattedMessage.isEmpty()) {
                builder.addErrorMessageParam(formattedMessage);
            }
            // Returning here keeps the raw params of a FrontendCompileFailed from also being
            // added.
            return;
        }

        Object[] rawParams = loomException.getUnresolvedErrorMessage().getParams();
        if (!isCompilationRelatedThrowable(throwable)) {
            builder.addErrorMessageParams(rawParams);
            return;
        }

        List<String> normalizedParams = new ArrayList<>();
        for (Object param : rawParams) {
            if (param == null) {
                continue;
            }

            String normalizedParam = normalizeCompileParam(String.valueOf(param));
            if (!normalizedParam.isEmpty()) {
                normalizedParams.add(normalizedParam);
            }
        }

        // If nothing survives, the exception's own message becomes the single parameter, so a
        // compilation error still carries text unless that message is null or blank too.
        if (normalizedParams.isEmpty()) {
            String fallbackMessage = normalizeCompileParam(loomException.getMessage());
            if (!fallbackMessage.isEmpty()) {
                normalizedParams.add(fallbackMessage);
            }
        }

        for (String normalizedParam : normalizedParams) {
            builder.addErrorMessageParam(normalizedParam);
        }
    }

    /**
     * Chooses which exceptions get their params normalized. LangUserException is included here,
     * although mapKnownException does not map it to a compilation type; only the default fallback
     * does.
     */
    private static boolean isCompilationRelatedThrowable(Throwable throwable) {
        return throwable instanceof FrontendCompileAborted
                || throwable instanceof FrontendCompileFailed
                || throwable instanceof LangUserException;
    }

    /**
     * Null becomes the empty string, which callers treat as nothing to add.
     */
    private static String normalizeCompileParam(String value) {
        if (value == null) {
            return "";
        }

        // CRLF must be replaced before a lone CR, otherwise "a\r\nb" would become "a\n\nb"; trim
        // then strips surrounding whitespace and line breaks.
        return value
                .replace("\r\n", "\n")
                .replace('\r', '\n')
                .trim();
    }

    /**
     * Maps specific exception classes to error types and returns null when none match, so callers
     * can apply their own fallback. Branches are tested top to bottom and the first instanceof
     * match wins. A class must therefore sit above any of its supertypes that appear lower down,
     * or it will be reported under the broader type.
     */
    private static FlowProcessorErrorType mapKnownException(Throwable throwable) {
        if (throwable instanceof IncrementalBundlePartialRunException) {
            return FlowProcessorErrorType.IncrementalRefreshOutputMustRunTogether;
        } else if (throwable instanceof IncrementalBundleMixRefreshTypeException) {
            return FlowProcessorErrorType.IncrementalRefreshOutputMustRunInSameMode;
        } else if (throwable instanceof MissingInputDriverException) {
            return FlowProcessorErrorType.MissingDriversForConnection;
        } else if (throwable instanceof InvalidInputCredentialsException) {
            return FlowProcessorErrorType.InvalidConnectionCredentials;
        } else if (throwable instanceof ConnectionInfoMissingException) {
            return FlowProcessorErrorType.MissingConnectionInformation;
        } else if (throwable instanceof ConnectToRemoteServerFailureException) {
            return FlowProcessorErrorType.FailedToConnectExternalResourceError;
        } else if (throwable instanceof HyperMemoryLimitExceededException) {
            return FlowProcessorErrorType.HyperMemoryLimitExceeded;
        } else if (throwable instanceof HyperServerClosedConnectionException) {
            return FlowProcessorErrorType.HyperServerClosedConnection;
        } else if (throwable instanceof HyperCannotConnectException) {
            return FlowProcessorErrorType.HyperCannotConnect;
        } else if (throwable instanceof PublishedDataSourceMissingDBNameException) {
            return FlowProcessorErrorType.InputDatasourceMissingDBName;
        } else if (throwable instanceof PublishedDataSourceHasUserReferenceException) {
            return FlowProcessorErrorType.InputDatasourceHasUserReference;
        } else if (throwable instanceof ConnectToPublishedDataSourceFailureException) {
            return FlowProcessorErrorType.CannotConnectInputDatasource;
        } else if (throwable instanceof FlowRuntimeConnectionIdNotFoundException) {
            return FlowProcessorErrorType.FlowProcessorInternalConnectionError;
        } else if (throwable instanceof UnapprovedInputFilePathException) {
            return FlowProcessorErrorType.UnapprovedInputFilePath;
        } else if (throwable instanceof UnapprovedOutputFilePathException) {
            return FlowProcessorErrorType.UnapprovedOutputFilePath;
        } else if (throwable instanceof OutputNodeLocationConflictException) {
            return FlowProcessorErrorType.OutputsLocationConflict;
        } else if (throwable instanceof OutputNodeConflictsWithInputNodeException) {
            return FlowProcessorErrorType.OutputLocationConflictWithInput;
        } else if (throwable instanceof WriteToDatabaseDisabledException) {
            return FlowProcessorErrorType.WriteToDatabaseDisabled;
        } else if (throwable instanceof ExternalWriteDisabledException) {
            return FlowProcessorErrorType.ExternalWriteDisabled;
        } else if (throwable instanceof FailedToGetExternalWriteSettingsException) {
            return FlowProcessorErrorType.FailedToGetExternalWriteSettings;
        } else if (throwable instanceof MissingTableNameForWriteToDatabase) {
            return FlowProcessorErrorType.MissingTableNameForWriteToDatabase;
        } else if (throwable instanceof CannotRunFlowWithWindowsAuthException) {
            return FlowProcessorErrorType.CannotRunFlowWithWindowsAuth;
        } else if (throwable instanceof PublishingServerUrlMissingException) {
            return FlowProcessorErrorType.PublishOutputMissingURL;
        } else if (throwable instanceof UnsupportedDocumentFeaturesException) {
            return FlowProcessorErrorType.IncompatibleFlowDocument;
        } else if (throwable instanceof CannotReadFlowFileException) {
            return FlowProcessorErrorType.CannotReadFlowFile;
        } else if (throwable instanceof FailedToRetrieveFileFromRegistryException) {
            return FlowProcessorErrorType.CannotCopyFileFromSOSToFlowProcessor;
        } else if (throwable instanceof FailedToConnectRegistryException) {
            return FlowProcessorErrorType.LostSOSAccess;
        } else if (throwable instanceof FailedToRetrieveFileFromRegistryException) {
            return FlowProcessorErrorType.CannotCopyFileFromSOSToFlowProcessor;
        } else if (throwable instanceof FrontendCompileAborted || throwable instanceof FrontendCompileFailed) {
            return FlowProcessorErrorType.GeneralFlowCompilationError;
        } else if (throwable instanceof LoomFileOutputException) {
            return FlowProcessorErrorType.CannotWriteOutputFile;
        } else if (throwable instanceof ExternalScriptException) {
            return FlowProcessorErrorType.PythonScriptExecutionError;
        } else if (throwable instanceof VizportalAuthenticationException) {
            return FlowProcessorErrorType.VizportalAuthenticationError;
        } else if (throwable instanceof VizportalPublishDatasourcePermissionsException
                || throwable instanceof VizportalPublishDatarolePermissionsException) {
            return FlowProcessorErrorType.PublishFailedPermissionDenied;
        } else if (throwable instanceof VizportalPublishDatasourceException) {
            return FlowProcessorErrorType.PublishDatasourceFailed;
        } else if (throwable instanceof VizportalPublishDataRoleException) {
            return FlowProcessorErrorType.PublishDataRoleFailed;
        } else if (throwable instanceof IncrementalFilterOutputDoesNotExistException) {
            return FlowProcessorErrorType.IncrementalRefreshFilterOutputDoesNotExist;
        } else if (throwable instanceof IncrementalFilterIsNullForOutputException) {
            return FlowProcessorErrorType.IncrementalRefreshFilterIsNull;
        } else if (throwable instanceof IncrementalFilterForOutputException) {
            return FlowProcessorErrorType.IncrementalRefreshFailed;
        } else if (throwable instanceof WriteToTdeIsDeprecating) {
            return FlowProcessorErrorType.WriteToTdeIsDeprecating;
        } else if (throwable instanceof WriteOptionNotSpecified) {
            return FlowProcessorErrorType.WriteOptionNotSpecified;
        } else if (throwable instanceof VizportalServiceUnavailableException) {
            // This service-unavailable case is reported as TransientExecutionError instead of a
            // dedicated type, unlike the HTTP variant below.
            return FlowProcessorErrorType.TransientExecutionError;
        } else if (throwable instanceof HttpServiceUnavailableException) {
            return FlowProcessorErrorType.HttpServiceUnavailable;
        }
        // Null means no specific mapping; the public methods never see it because both fallback
        // helpers replace it.
        return null;
    }

    /**
     * Used by nodeErrorDuringExecution; the given fallback is returned for any unmapped throwable,
     * Loom or not.
     */
    private static FlowProcessorErrorType mapExceptionWithFallBack(Throwable throwable, FlowProcessorErrorType fallbackErrorType) {
        FlowProcessorErrorType errorType = mapKnownException(throwable);
        return errorType != null ? errorType : fallbackErrorType;
    }

    /**
     * After the specific mapping, classifies by broad family in this order: language user errors,
     * transient failures, document errors, API errors, connection errors, any other LoomException,
     * then everything else. Order decides for an exception in several families; for example, a
     * FlowOrchestrationConnectionException that is also a LoomTransientException is reported as
     * TransientExecutionError.
     */
    private static FlowProcessorErrorType mapExceptionWithDefaultFallBack(Throwable throwable) {
        FlowProcessorErrorType errorType = mapKnownException(throwable);
        if (errorType != null) {
            return errorType;
        } else if (throwable instanceof LangUserException) {
            return FlowProcessorErrorType.GeneralFlowCompilationError;
        } else if (throwable instanceof LoomTransientException) {
            return FlowProcessorErrorType.TransientExecutionError;
        } else if (throwable instanceof MaestroDocumentException) {
            return FlowProcessorErrorType.CannotReadFlowFile;
        } else if (throwable instanceof VizportalApiException) {
            return FlowProcessorErrorType.LostVizportal;
        } else if (throwable instanceof FlowOrchestrationConnectionException) {
            //default connection error
            return FlowProcessorErrorType.InputConnectivityError;
        } else if (throwable instanceof LoomException) {
            // Default fallback
            return FlowProcessorErrorType.GeneralFlowProcessorError;
        } else {
            // Reached by any throwable outside the Loom hierarchy that nothing above mapped, such
            // as a plain IllegalStateException.
            return FlowProcessorErrorType.NonLoomError;
        }
    }
}
