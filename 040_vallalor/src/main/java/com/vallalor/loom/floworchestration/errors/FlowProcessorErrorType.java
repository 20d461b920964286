package com.vallalor.loom.floworchestration.errors;

import com.google.common.base.Preconditions;
import com.elverel.server.status.reporting.TableauErrorSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an enumeration that defines the types of errors that the FlowProcessor can throw and return to the Flow Manager.
 * The Flow Manager uses this information to decide:
 * _ whether to retry execution
 * _ whether or not the user should be notified
 * _ how the user should be notified
 * The types of errors are disambiguated with respect to the sources of authorship of the Flow. The errors are further disambiguated
 * to determine if they are externally generated errors, introduced by the hand routines or flow doc editor, or Loom-produced errors;
 * and errors are further disambiguated to determine if they are transient errors, that is, intermittent errors that should be retried,
 * or more terminal errors where a retry will not fix the problem.
 */
public enum FlowProcessorErrorType {
    // Errors likely caused by problems in the author's environment, configuration, or other external factors
    FailedToConnectExternalResourceError(true, true, true, false, false, TableauErrorSource.DataSource),   // External errors, e.g. problem connecting to a datasource
    /**
     * Arguments are positional in the order isExternal, isTransient, canUserFix, canAdminFix,
     * isFlowDocument, source. Swapping two booleans still compiles, so check each row against the
     * constructor when adding one. This row, for example, is user-fixable but not transient, not
     * external and not a flow-document error.
     */
    InvalidConnectionCredentials(false, false, true, false, false, TableauErrorSource.Client),         // Problem with connection credentials, can be solved with a flow edit
    /**
     * An admin-fixable row must keep canUserFix false, because the constructor rejects a row where
     * both are true.
     */
    MissingDriversForConnection(false, false, false, true,  false, TableauErrorSource.Configuration),  // Missing drivers, can't be fixed until admins configure the Loom installation to support connection
    /**
     * A flow-document row must also set canUserFix. A row with the fifth flag true and the third
     * false fails the constructor check.
     */
    MissingConnectionInformation(false, false, true, false, true, TableauErrorSource.Content),         // Some required information missing from connection
    /**
     * All flags false is allowed. No one is marked as able to fix this error, and it is not
     * flagged for retry.
     */
    FlowProcessorInternalConnectionError(false, false, false, false, false, TableauErrorSource.System), // An internal error between Loom services
    CannotConnectInputDatasource(false, false, true, false, false, TableauErrorSource.Client),         // The Flow Processor could not read data from the input in an input hand node; does not indicate a transient error or an external error
    InputDatasourceMissingDBName(false, false, true, false, true, TableauErrorSource.Content),         // Input datasource missing the required DB name
    InputDatasourceHasUserReference(false, false, true, false, false, TableauErrorSource.Client),      // An (O)Auth Datasource with a username in the Flow Document.
    UnapprovedInputFilePath(false, false, false, true, false, TableauErrorSource.Configuration),       // A file on the file system is refrenced outside of allowed locations
    UnapprovedOutputFilePath(false, false, false, true, false, TableauErrorSource.Configuration),      // An output file location on the file system outside of allowed locations
    WriteToDatabaseDisabled(false, false, false, true, false, TableauErrorSource.Configuration),       // Writing to a database is disabled
    CannotWriteToDatabase(true, true, true, false, false, TableauErrorSource.DataSource),              // The Flow Processor could not write data to a database
    /**
     * The external flag is independent of the fixer flags. This row is external, not transient,
     * and admin-fixable.
     */
    ExternalWriteDisabled(true, false, false, true, false, TableauErrorSource.Configuration),          // External writes are disabled
    FailedToGetExternalWriteSettings(true, true, true, false, false, TableauErrorSource.System),       // Failed to make a successful request to get the external write settings
    MissingTableNameForWriteToDatabase(false, false, true, false, true, TableauErrorSource.Content),   // An external table is missing a property
    OutputsLocationConflict(false, false, true, false, true, TableauErrorSource.Content),              // Duplicate output names or content
    OutputLocationConflictWithInput(false, false, true, false, true, TableauErrorSource.Content),      // Duplicate content locations used for outputs and inputs
    InputConnectivityError(false, false, false, false, false, TableauErrorSource.DataSource),                 // Something related to the conectivity with one of the Flow's Inputs
    OutputConnectivityError(false, false, false, false, false, TableauErrorSource.DataSource),                 // Something related to the conectivity with one of the Flow's Outputs

    // Tableau Extract write of file is not used anymore
    WriteToTdeIsDeprecating(false, false, true, false, true, TableauErrorSource.Content),              // Used when we try to write to a TDE

    // Content publishing Errors
    WriteOptionNotSpecified(false, false, true, false, true, TableauErrorSource.Content),
    PublishOutputMissingURL(false, false, true, false, true, TableauErrorSource.Content),
    PublishProjectNotFound(false, false, true, false, true, TableauErrorSource.Content),
    PublishFailedPermissionDenied(false, false, true, false, false, TableauErrorSource.Client),           // Permission denied while publishing to Tableau
    PublishDatasourceFailed(false, false, true, false, false, TableauErrorSource.Client),              // Can't create the datasource from the TDS and TDE
    PublishDataRoleFailed(false, false, true, false, false, TableauErrorSource.Client),                // Publishing Data Role failed.
    GeneralPublishingError(false, false, false, false, false, TableauErrorSource.System),

    // Compilation of Flow Errors, indicates that there is a problem with the Flow Document itself
    CannotReadFlowFile(false, false, true, false, true, TableauErrorSource.Content),                 // Loom was unable to read the FlowFile to be run, e.g. the file does not exist
    IncompatibleFlowDocument(false, false, true, false, true, TableauErrorSource.Content),              // Loom was unable to compile the Flow Document due to it being incompatible with the current version
    CannotRunFlowWithWindowsAuth(false, false, true, false, true, TableauErrorSource.Content),         // Loom was unable to run the Flow because it has Windows credential inputs or outputs
    IncrementalRefreshOutputMustRunTogether(false, false, true, false, false, TableauErrorSource.Client),       // At least one set of outputs is missing an output for another relevant flow
    IncrementalRefreshOutputMustRunInSameMode(false, false, true, false, false, TableauErrorSource.Client),       // Incremental refresh outputs must run in the same mode
    GeneralFlowCompilationError(false, false, true, false, true, TableauErrorSource.Content),          // Loom was for some reason unable to compile the Flow Document

    // Errors in writing output of a flow
    CannotWriteOutputFile(false, true, false, false, false, TableauErrorSource.Configuration),              // The Flow Processor could not write data to the output file

    // Incremental refresh filter errors
    IncrementalRefreshFilterOutputDoesNotExist(false, false, true, false, false, TableauErrorSource.DataSource),
    IncrementalRefreshFilterIsNull(false, false, true, false, false, TableauErrorSource.Client),

    // Errors during a flow's execution
    IncrementalRefreshFailed(false, false, false, false, false, TableauErrorSource.System),                // An error during incremental refresh that Trifacta obscures from us
    /**
     * This row is user-fixable with a Content source, yet it is not marked as a flow-document
     * error. The two flags are set separately.
     */
    PythonScriptExecutionError(true, false, true, false, false, TableauErrorSource.Content),              // An error while executing a Python script
    TransientExecutionError(false, true, false, false, false, TableauErrorSource.System),               // This encompasses re-trifacta-specific errors and also transient trifacta errors
    GeneralFlowExecutionError(false, false, false, false, false, TableauErrorSource.System),              // Can't tell whether the error should be retried or re-attempted right now
    HyperServerClosedConnection(false, true, false, false, false, TableauErrorSource.System),           // An error in which a connection by the flow to a hyper extract is closed
    HyperCannotConnect(false, true, false, false, false, TableauErrorSource.System),                    // An error in which a connection by the flow to a hyper extract cannot be opened
    HyperMemoryLimitExceeded(false, false, false, true, false, TableauErrorSource.System),              // An error in which the memory limit for the flow execution has been exceeded
    HttpServiceUnavailable(false, true, false, false, false, TableauErrorSource.System),                // An Http call to Tableau returned service unavailable

    // Errors that Loom cannot recover from
    LostSOSAccess(false, false, false, false, false, TableauErrorSource.Configuration),                   // Loom lost access to SOS and cannot continue functioning
    CannotCopyFileFromSOSToFlowProcessor(false, false, false, false, false, TableauErrorSource.Configuration), // Loom could not obtain the Flow Document that it was tasked to run
    LostVizportal(false, false, false, false, false, TableauErrorSource.Configuration),                   // Loom lost access to Vizportal and cannot continue functioning
    VizportalAuthenticationError(false, false, false, false, false, TableauErrorSource.Client),                   // Loom lost authentication to Vizportal and cannot continue functioning

    // Errors there were not raised by the Loom code
    NonLoomError(false, false, false, false, false, TableauErrorSource.NeedsClassification),                      // Error not issued by us

    // Catch all errors to be classified
    GeneralFlowProcessorError(false, false, false, false, false, TableauErrorSource.NeedsClassification);         // Used to indicate that some error happened with a Flow Processor but we can't ascertain much about why

    /**
     * Each field is assigned only in the constructor, so a constant's flags are fixed once the
     * enum class is initialized.
     */
    private boolean m_isExternalError;
    private boolean m_isTransientError;
    private boolean m_canUserFix;
    private boolean m_canAdminFix;
    private boolean m_isFlowDocumentError;
    private TableauErrorSource m_tableauErrorSource;

    /**
     * Constructor for the enums.
     *
     * @param isExternal indicates whether or not the error was generated external to the system.
     * @param isTransient indicates that the error is a transient one and should be retried.
     * @param canUserFix indicates that the user can fix the error.
     * @param canAdminFix indicates that an admin can fix the error.
     * @param isFlowDocument indicates that the flow document is the cause of the error.
     * @param tableauErrorSource one of the several sources of errors, based on which
     *	                         the Telemetry pipeline classifies error seviritiy.
     */
    FlowProcessorErrorType(
            boolean isExternal, boolean isTransient, boolean canUserFix, boolean canAdminFix,
            boolean isFlowDocument, TableauErrorSource tableauErrorSource) {
        // These checks run while each constant is built during class initialization. A row that
        // breaks either rule throws IllegalArgumentException there. That surfaces as
        // ExceptionInInitializerError on first use of the enum and leaves the whole type unusable.
        // This rule means canUserFix and canAdminFix are never both true.
        Preconditions.checkArgument(!canAdminFix || !canUserFix, "If an error is user-fixable, it should not be set to admin fixable");
        // The second rule is that isFlowDocument implies canUserFix. Combined with the first rule,
        // a flow-document error is never admin-fixable.
        Preconditions.checkArgument(!isFlowDocument || canUserFix, "If an error is flow document related, it should be set as user fixable");
        this.m_isExternalError = isExternal;
        this.m_isTransientError = isTransient;
        this.m_canUserFix = canUserFix;
        this.m_canAdminFix = canAdminFix;
        this.m_isFlowDocumentError = isFlowDocument;
        this.m_tableauErrorSource = tableauErrorSource;
    }

    /**
     * Indicates whether the error was generated external to the system.
     *
     * @return true if the error was generated external to the system.
     */
    public boolean isExternalError() {
       return this.m_isExternalError;
    }

    /**
     * Indicates whether the error was transient or permanent.
     *
     * @return true if the error is transient.
     */
    public boolean isTransientError() {
       return this.m_isTransientError;
    }

    /**
     * Indicates whether or not the user can fix the error.
     *
     * The assumption (for now)  is that if the user can fix it, it'll be likely by fixing something in the
     * flow document.
     *
     * @return true if the user can fix the error.
     */
    public boolean canUserFix() {
        return this.m_canUserFix;
    }

    /**
     * Indicates whether or not an admin can fix the error.
     *
     * @return true if an admin can fix the error.
     */
    public boolean canAdminFix() {
      return this.m_canAdminFix;
    }

    /**
     * Indicates whether or not the flow document caused the error.
     *
     * @return true if the flow document caused the error.
     */
    public boolean isFlowDocumentError() {
       return this.m_isFlowDocumentError;
    }

    // @return type returns the error source according to the Tableau taxonomy.
    public TableauErrorSource tableauErrorSource() {
        return this.m_tableauErrorSource;
    }

    // A map from all enumeration constants to themselves, indexed by the name of the
    // constants. This allows checking if a given name corresponds to an existing
    // error type enum without the exception that valueOf throws for unknown names.
    private static final Map<String, FlowProcessorErrorType> S_ERROR_TYPE_NAMES = new HashMap<>();

    static {
        // Enum constants are created before this static block runs, so values() is already
        // complete here. Keys come from name(), which is unique per constant, so no entry is
        // overwritten. The map is only written in this block, and class initialization finishes
        // before any caller can read it.
        Arrays.stream(FlowProcessorErrorType.values()).forEach(errorType -> S_ERROR_TYPE_NAMES.put(errorType.name(), errorType));
    }

    /**
     * Returns whether the given name corresponds to an error type enum value or not
     * @param errorTypeName The error type to check
     * @return true if the error type corresponds to a known enumeration value, otherwise false if it is unknown
     */
    public static boolean isKnownErrorType(final String errorTypeName) {
        // Lookup is exact and case-sensitive, so only a constant's declared name matches. A null
        // name yields false rather than an exception.
        return errorTypeName != null && S_ERROR_TYPE_NAMES.containsKey(errorTypeName);
    }


    /**
     * Converts an error name (the String returned by name() for an error) into the corresponding
     * enumeration value. This returns null both for a null name and for a name that does not
     * correspond to any error. If you want to differentiate between an unknown error
     * (one that compiles against the JAR but doesn't exist on the particular build) and a
     * missing/null error, check if isKnownErrorType(errorTypeName) is true before converting the
     * name to the enum with this method.
     *
     * @param errorTypeName the name of the error type to get the enumeration value for
     * @return null if the string is null or unknown, else the enum value corresponding to that name
     */
    public static FlowProcessorErrorType fromString(final String errorTypeName) {
        // Enum.valueOf would throw for a null or unknown name, but this method returns null for
        // both, so callers must null-check the result. For example,
        // fromString("HyperCannotConnect") gives the constant, while
        // fromString("hypercannotconnect") gives null.
        if (errorTypeName == null) return null;
        return S_ERROR_TYPE_NAMES.get(errorTypeName);
    }
}
