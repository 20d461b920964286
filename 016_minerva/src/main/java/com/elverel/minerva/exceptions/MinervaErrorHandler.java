/*
 * Turns the error block of a server reply into a Java exception. throwOnFailure does nothing when
 * the block's error flag is clear. Otherwise it converts the reply's error code, source and status
 * into a status-info object and logs it against the session. It then picks one exception type:
 * four specific error codes are checked first, then the reply's license or data-source payload,
 * and anything else becomes the general runtime exception. For one of those codes it also
 * registers a gRPC channel for the host named in the reply before throwing.
 */
package com.elverel.minerva.exceptions;

import com.vallalor.minerva.protobuf.ErrorInfo;
import com.vallalor.minerva.protobuf.ErrorSource;
import com.vallalor.minerva.protobuf.StatusCode;
import com.elverel.minerva.grpc.GrpcChannel;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

public class MinervaErrorHandler {
    private static final MinervaLogger LOGGER = new MinervaLogger(MinervaErrorHandler.class);

    /**
     * Maps the reply's error source one to one onto the reporting enum; a null source would throw
     * from the switch.
     */
    private static TableauErrorSource convertErrorSource(ErrorSource source) {
        switch (source) {
            case CLIENT:
                return TableauErrorSource.Client;
            case SYSTEM:
                return TableauErrorSource.System;
            case CONTENT:
                return TableauErrorSource.Content;
            case DATASOURCE:
                return TableauErrorSource.DataSource;
            case CONFIGURATION:
                return TableauErrorSource.Configuration;
            case NEEDSCLASSIFICATION:
                return TableauErrorSource.NeedsClassification;
        }
        // Any source value without a case above falls back to needs-classification rather than
        // throwing.
        return TableauErrorSource.NeedsClassification;
    }

    /**
     * Maps the reply's status code onto the reporting status enum, name for name except where
     * noted.
     */
    private static TableauStatusCode covertStatusCode(StatusCode status) {
        switch (status) {
            case OK:
                return TableauStatusCode.OK;
            case UNKNOWN:
                return TableauStatusCode.UNKNOWN;
            case ABORTED:
                return TableauStatusCode.ABORTED;
            case CANCELLED:
                return TableauStatusCode.CANCELLED;
            case FAILED_PRECONDITION:
                return TableauStatusCode.FAILED_PRECONDITION;
            case INVALID_ARGUMENT:
                return TableauStatusCode.INVALID_ARGUMENT;
            case NOT_FOUND:
                return TableauStatusCode.NOT_FOUND;
            case OUT_OF_RANGE:
                return TableauStatusCode.OUT_OF_RANGE;
            case PERMISSION_DENIED:
                return TableauStatusCode.PERMISSION_DENIED;
            case RESOURCE_EXHAUSTED:
                return TableauStatusCode.RESOURCE_EXHAUSTED;
            case UNAUTHENTICATED:
                return TableauStatusCode.UNAUTHENTICATED;
            case DATA_LOSS:
                return TableauStatusCode.DATA_LOSS;
            case DEADLINE_EXCEEDED:
                return TableauStatusCode.DEADLINE_EXCEEDED;
            case INTERNAL:
                return TableauStatusCode.INTERNAL;
            case NOT_IMPLEMENTED:
                // The one renamed mapping: NOT_IMPLEMENTED in the reply becomes UNIMPLEMENTED on
                // the reporting side.
                return TableauStatusCode.UNIMPLEMENTED;
            case UNAVAILABLE:
                return TableauStatusCode.UNAVAILABLE;
            case ALREADY_EXISTS:
                return TableauStatusCode.ALREADY_EXISTS;
        }
        // Unlisted status values become UNKNOWN.
        return TableauStatusCode.UNKNOWN;
    }

    /**
     * Check if response has failure in it, if so throw exception
     */
    public static void throwOnFailure(MinervaSession session, ErrorInfo error) {
        if (error.getError()) {
            String errorMessage = error.getErrorMessage();

            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(error.getTableauErrorCode()),
                                                                     convertErrorSource(error.getErrorSource()),
                                                                     covertStatusCode(error.getStatusCode()));

            // The code is matched in its text form, so the literals below must equal exactly what
            // the error code's toString produces; compareTo returning 0 is plain string equality,
            // case included.
            String errorCode = serverStatusInfo.getTableauErrorCode().toString();
            // Logging happens before the branch, so every failure is recorded whichever exception
            // follows.
            LOGGER.error(session, errorMessage, serverStatusInfo);

            // Order matters: the code checks run before the payload checks, so a reply whose code
            // matches one of these four literals throws that specific exception even if it also
            // carries a license or data-source payload.
            if (errorCode.compareTo("0x58D2DA4D") == 0) {
                throw new SessionNotFoundException(errorMessage, serverStatusInfo);
            } else if (errorCode.compareTo("0xE030260B") == 0) {
                throw new TableNotFoundRematerializeException(errorMessage, serverStatusInfo);
            } else if (errorCode.compareTo("0x765465D9") == 0) {
                // The channel is registered before throwing, so by the time the caller catches the
                // wrong-host exception, the session already has a channel to the host the server
                // assigned.
                String assignedHost = error.getAssignedHost();
                // Register a channel for the assigned host
                GrpcChannel.getInstance().addNewChannel(session, assignedHost);
                throw new RequestSentToWrongHostException(errorMessage, serverStatusInfo);
            } else if (errorCode.compareTo("0x80FD0894") == 0) {
                throw new PreStopException(errorMessage, serverStatusInfo);
            } else if (error.getExceptionCase() == ErrorInfo.ExceptionCase.LICENSE_EXCEPTION) {
                throw new LicenseException(errorMessage, serverStatusInfo, error.getLicenseException());
            } else if (error.getExceptionCase() == ErrorInfo.ExceptionCase.DATA_SOURCE_EXCEPTION) {
                // The fully qualified name separates the protobuf message from this package's
                // exception of the same simple name; its fields are copied across one by one.
                com.vallalor.minerva.protobuf.DataSourceException dataSourceException = error.getDataSourceException();
                throw new DataSourceException(dataSourceException.getHeadline(),
                                              dataSourceException.getDriverErrorMessage(),
                                              dataSourceException.getDetailsList(),
                                              dataSourceException.getConnectionErrorCode(),
                                              serverStatusInfo);

            } else {
                // Errors with no recognised code and no typed payload end up here, still carrying
                // the converted status info.
                throw new MinervaRuntimeException(errorMessage, serverStatusInfo);
            }
        }
    }
}
