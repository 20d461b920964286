/*
 * Defines string keys for telemetry event parameters, grouped by event: each nested class holds
 * only public static final String constants whose values are the parameter names. Nothing here
 * builds or sends events. It only supplies names, so the string value, not the Java constant name,
 * is the actual key. Several groups reuse the same strings, such as "flowId" or the site and user
 * identifiers. Some Java names map to different strings in different groups.
 */
package com.vallalor.loom.common.telemetry;

/**
 * The outer class has no fields or methods of its own and is never needed as an instance, because
 * every member read from it is a static constant inside a nested class.
 */
public class LtEventParam {

    /**
     * The nested classes are inner (non-static) classes, but Java accepts static final
     * compile-time constants in them. Callers therefore read a key as
     * LtEventParam.ApplicationStart.Language with no instance of either class.
     */
    public class ApplicationStart {
        public static final String Language = "language";
        public static final String Country = "country";
        public static final String BuildVersion = "buildVersion";
        public static final String AvailableProcessors = "availableProcessors";
        public static final String OsName = "osName";
        public static final String OsVersion = "osVersion";
        /**
         * The key string is "jvmTotalMemory", not the constant's name, so searching stored data
         * for "totalMemory" would not find it.
         */
        public static final String TotalMemory = "jvmTotalMemory";
    }

    public class FlowStarted {
        public static final String FlowId = "flowId";
        public static final String DocumentId = "documentId";
        /**
         * The same Java name ErrorText maps to "compilationErrorInfo" here but to
         * "flowExecutionErrorInfo" in FlowCompleted. The enclosing class decides which key a
         * caller gets.
         */
        public static final String ErrorText = "compilationErrorInfo";
        public static final String FlowNodeTypes = "flowNodeTypes";
        public static final String ColumnCount = "columnCount";
        public static final String InputNodeTypes = "inputNodeTypes";
        public static final String OutputNodeTypes = "outputNodeTypes";
        public static final String InputNodeNumCols = "inputNodeNumCols";
        public static final String Connections = "connections";
        public static final String OutputsRun = "outputsRun";
        public static final String ParameterCount = "parameterCount";
        public static final String IncrementalOutputsRun = "incrementalOutputsRun";
        public static final String CompilationMode = "compilationMode";
        public static final String NodeTypeBreakdown = "nodeTypeBreakdown";
        public static final String TimestampParameterCount = "timestampParameterCount";
        /**
         * This group spells the site and user keys in snake case ("site_luid"). The union-node
         * groups and PublishFlow use camel case ("siteLuid"). These are distinct strings, so a
         * lookup by one spelling will not match values stored under the other.
         */
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class FlowCompleted {
        public static final String FlowId = "flowId";
        public static final String FlowCompletionState = "flowCompletionState";
        /**
         * The key is singular "totalRow" while the constant is plural. Renaming the constant
         * leaves the key unchanged, and editing the string changes the key itself.
         */
        public static final String TotalRows = "totalRow";
        public static final String ErrorText = "flowExecutionErrorInfo";
        public static final String IsSampled = "isSampled";
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class DocumentUpdated {
        public static final String IsSuccessfullyCompiled = "isSuccessfullyCompiled";
        public static final String TotalNodes = "totalNodes";
        public static final String NonAnnotationNodeCount = "nonAnnotationNodeCount";
        public static final String EmptyContainerCount = "emptyContainerCount";
        public static final String MaxContainerSize = "maxContainerSize";
        public static final String MedianContainerSize = "medianContainerSize";
        public static final String NodeTypeBreakdown = "nodeTypeBreakdown";
    }

    public class DataSourceAdded {
        /**
         * The constant ClassName yields the key "dataSourceClass".
         */
        public static final String ClassName = "dataSourceClass";
    }

    public class OutputNodesRunStarted {
        public static final String DBClass = "dbClass";
        public static final String FederationStrategyDbClass = "federationStrategyDbClass";
        public static final String DocumentId = "documentId";
        public static final String FlowId = "flowId";
        public static final String IncrementalOutputOperationType = "incrementalOutputOperationType";
        public static final String IsIncrementalDefault = "isIncrementalDefault";
        public static final String NodeId = "nodeId";
        public static final String NodeType = "nodeType";
        public static final String OutputOperationType = "outputOperationType";
        public static final String IncomingFlowFields = "incomingFlowFields";
        public static final String FieldsBeingWritten = "fieldsBeingWritten";
        public static final String SpatialFieldsBeingWritten = "spatialFieldsBeingWritten";
        /**
         * Unlike every other constant here, this value is a format pattern rather than a finished
         * key. For example, String.format(DatatypeFieldsBeingWritten, "date") gives
         * "dateFieldsBeingWritten". Used without formatting, it would produce the literal
         * "%sFieldsBeingWritten".
         */
        public static final String DatatypeFieldsBeingWritten = "%sFieldsBeingWritten";
        public static final String Authentication = "authentication";
        public static final String FederationStrategyType = "federationStrategyType";
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class OutputNodesRunCompleted {
        public static final String DurationMilliseconds = "durationMilliseconds";
        public static final String FlowId = "flowId";
        public static final String NodeId = "nodeId";
        public static final String RowCount = "rowCount";
        /**
         * The key is the bare word "status", so it depends on its event to tell it apart from
         * other status values.
         */
        public static final String NodeStatus = "status";
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class FlowStartedInputUnionNodeDetails {
        public static final String FlowId = "flowId";
        public static final String DocumentId = "documentId";
        public static final String NodeId = "nodeId";
        public static final String ConnectorClass = "connectorClass";
        public static final String NumberOfMatchedInputs = "numberOfMatchedInputs";
        public static final String SingleStringRepresentation = "singleStringRepresentation";
        /**
         * Camel-case "siteLuid" and "userLuid" here, unlike the snake-case keys in FlowStarted or
         * FlowCompleted.
         */
        public static final String SiteLuid = "siteLuid";
        public static final String UserLuid = "userLuid";
    }

    public class FlowStartedInputUnionNodeFilterDetails {
        public static final String FlowId = "flowId";
        public static final String DocumentId = "documentId";
        public static final String NodeId = "nodeId";
        public static final String Index = "index";
        /**
         * Inclusivity maps to the key "isInclusive".
         */
        public static final String Inclusivity = "isInclusive";
        public static final String Attribute = "attribute";
        public static final String Type = "type";
        public static final String Condition = "condition";
        public static final String ParameterCount = "parameterCount";
        public static final String SiteLuid = "siteLuid";
        public static final String UserLuid = "userLuid";
    }

    public class PrimaryKeyFound {
        /**
         * These constants use lower-camel names, unlike most groups. PrimaryKeyFound and
         * ForeignKeysFound share the strings "tableClass" and "fieldsCount", and ForeignKeysFound
         * adds "tablesCount".
         */
        public static final String tableClass = "tableClass";
        public static final String fieldsCount = "fieldsCount";
    }

    public class ForeignKeysFound {
        public static final String tableClass = "tableClass";
        public static final String fieldsCount = "fieldsCount";
        public static final String tablesCount = "tablesCount";
    }

    public class PublishFlow {
        public static final String packagedInputs = "packagedInputs";
        public static final String builderVersion = "builderVersion";
        public static final String docMinSoftwareVersion = "docMinSoftwareVersion";
        public static final String serverVersion = "serverVersion";
        public static final String serverDocVersion = "serverDocVersion";
        public static final String serverEnvironment = "serverEnvironment";
        public static final String serverPlatform = "serverPlatform";
        public static final String role = "role";
        public static final String vizportalDocumentVersion = "vizportalDocumentVersion";
        public static final String connectionAuthInfo = "connectionAuthInfo";
        public static final String siteLuid = "siteLuid";
        public static final String userLuid = "userLuid";
    }

    public class PrepExceptionConstructed {
        public static final String exceptionName = "exceptionName";
        public static final String tableauErrorCode = "tableauErrorCode";
        public static final String tableauErrorSource = "tableauErrorSource";
        public static final String tableauStatusCode = "tableauStatusCode";
    }

    public class UnitTestEvents {
        public static final String testParamInt = "testParamInt";
        public static final String testParamLong = "testParamLong";
        public static final String testParamDouble = "testParamDouble";
        public static final String testParamBool = "testParamBool";
        public static final String testParamUuid = "testParamUuid";
        public static final String testParamEnum = "testParamEnum";
        public static final String testParamApprovedString = "testParamApprovedString";
    }

    /**
     * Each group from here to the end holds only the same two snake-case keys. They are kept as
     * separate classes so that every event still names its own parameters.
     */
    public class SessionReaped {
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class ActivateLicense {
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class ActivateLicenseAtr {
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class ActivateTrial {
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class RegisterLicense {
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class ResyncLicenses {
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

    public class HyperTableNotFound {
        public static final String SiteLuid = "site_luid";
        public static final String UserLuid = "user_luid";
    }

}
