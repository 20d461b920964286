/*
 * Models a flow-processor error that can travel as JSON: the base error's message, id and
 * additionalInfo map, plus error type, exception name, stack trace, message parameters, and error
 * source, error code and status code. Jackson rebuilds it through the annotated constructor, while
 * code creates it through Builder. Builder gathers fields and can replace node ids with node names
 * in the message and parameters. Its build() checks required fields and packs node, connection,
 * message-id and bundle values into additionalInfo under fixed keys. The getters read those values
 * back, and getErrorSource falls back to the error type when no specific source was given.
 */
package com.vallalor.loom.floworchestration.errors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public class FlowProcessorError extends com.vallalor.loom.rest.api.Error {

  @JsonProperty("flowProcessorErrorType")
  private final FlowProcessorErrorType flowProcessorErrorType;

  @JsonProperty("exceptionName")
  private final String exceptionName;

  @JsonProperty("stackTraceStr")
  private final String stackTraceStr;

  @JsonProperty("errorMessageParams")
  private final List<String> errorMessageParams;

  @JsonProperty("errorSource")
  private final TableauErrorSource errorSource;

  @JsonProperty("errorCode")
  private final TableauErrorCode errorCode;

  @JsonProperty("statusCode")
  private final TableauStatusCode statusCode;

  /**
   * Used by Jackson with the property names below and by Builder.build; values are stored as
   * given, without checks, so any field may be null after deserialization.
   */
  @JsonCreator
  public FlowProcessorError(
      @JsonProperty("message") String message,
      @JsonProperty("id") String id,
      @JsonProperty("additionalInfo") Map<String, String> additionalInfo,
      @JsonProperty("flowProcessorErrorType") FlowProcessorErrorType flowProcessorErrorType,
      @JsonProperty("exceptionName") String exceptionName,
      @JsonProperty("stackTraceStr") String stackTraceStr,
      @JsonProperty("errorMessageParams") List<String> errorMessageParams,
      @JsonProperty("errorSource") TableauErrorSource errorSource,
      @JsonProperty("errorCode") TableauErrorCode errorCode,
      @JsonProperty("statusCode") TableauStatusCode statusCode) {
    super(
        message,
        id,
        additionalInfo);
    this.exceptionName = exceptionName;
    this.stackTraceStr = stackTraceStr;
    this.flowProcessorErrorType = flowProcessorErrorType;
    this.errorMessageParams = errorMessageParams;
    this.errorSource = errorSource;
    this.errorCode = errorCode;
    this.statusCode = statusCode;
  }

  /**
   * Throws NullPointerException if the type is null, which Builder prevents but a deserialized
   * error may not.
   */
  public String getFlowProcessorErrorTypeName() {
    return flowProcessorErrorType.name();
  }
  public FlowProcessorErrorType getFlowProcessorErrorType() {
    return flowProcessorErrorType;
  }

  public String getExceptionName() {
    return exceptionName;
  }

  public String getStackTrace() {
    return stackTraceStr;
  }

  public List<String> getErrorMessageParams() {
    return this.errorMessageParams;
  }

  /**
   * Keys under which build() stores node, connection, message-id and bundle values in
   * additionalInfo; the getters below return null when a key is absent or was stored with a null
   * value.
   */
  private static final String NODE_ID = "NodeId";
  private static final String NODE_NAME = "NodeName";
  private static final String CONNECTION_ID = "ConnectionId";
  private static final String CONNECTION_NAME = "ConnectionName";
  private static final String MESSAGE_ID = "MessageId";
  private static final String BUNDLE_NAME = "BundleName";

  public String getErrorConnectionId() {
    return additionalInfo.get(CONNECTION_ID);
  }

  public String getErrorConnectionName() {
    return additionalInfo.get(CONNECTION_NAME);
  }

  public String getErrorNodeId() {
    return additionalInfo.get(NODE_ID);
  }

  public String getErrorNodeName() {
    return additionalInfo.get(NODE_NAME);
  }

  public String getMessageId() {
    return additionalInfo.get(MESSAGE_ID);
  }

  public String getBundleName() {
    return additionalInfo.get(BUNDLE_NAME);
  }


  /**
   * Gets the value in the {@link FlowProcessorError#errorSource} field if that field has a value other
   * than {@link TableauErrorSource#NeedsClassification}. Otherwise, gets the associated value in the
   * {@link TableauErrorSource} enum for the {@link FlowProcessorError#flowProcessorErrorType} enum value
   *
   * @return the error source
   */
  public TableauErrorSource getErrorSource() {
    // Example: with the Builder default source NeedsClassification and a type set, the type's own
    // source is returned; with a concrete source set through setServerStatusInfo, that source
    // wins. A null type returns the stored source as is, which may be null or NeedsClassification.
    if ((errorSource != null && !errorSource.equals(TableauErrorSource.NeedsClassification))
        || flowProcessorErrorType == null) {
      return errorSource;
    }

    return flowProcessorErrorType.tableauErrorSource();
  }

  public TableauStatusCode getStatusCode() {
    return statusCode;
  }

  public TableauErrorCode getErrorCode() {
    return errorCode;
  }

  /**
   * Builder pattern to construct FlowProcessorError instances.
   */
  public static class Builder {
    private String errorMessage;
    private String errorId;
    private String exceptionName;
    private String stackTrace;
    private FlowProcessorErrorType flowProcessorErrorType;
    private String nodeId;
    private String nodeName;
    private String connectionId;
    private String connectionName;
    /**
     * Starts empty and is passed to the built error as this same list, not a copy, so params added
     * after build also show up in that error.
     */
    private List<String> errorMessageParams = new ArrayList<>();
    private ServerStatusInfo serverStatusInfo;
    private String bundleName;
    private String messageId;

    public Builder() {
      this.nodeId = null;
      this.nodeName = null;
      this.connectionId = null;
      this.connectionName = null;
      // This default is used unless setServerStatusInfo replaces it; its NeedsClassification
      // source makes getErrorSource fall back to the error type.
      serverStatusInfo = new ServerStatusInfo(
          new TableauErrorCode(1499789202),
          TableauErrorSource.NeedsClassification,
          TableauStatusCode.UNKNOWN);
      this.bundleName = null;
      this.messageId = null;
    }

    public Builder setServerStatusInfo(@Nonnull ServerStatusInfo serverStatusInfo) {
      this.serverStatusInfo = serverStatusInfo;
      return this;
    }

    public Builder setErrorId(String errorId) {
      this.errorId = errorId;
      return this;
    }

    public Builder setErrorMessage(String message) {
      this.errorMessage = message;
      return this;
    }

    public Builder setExceptionName(String exceptionName) {
      this.exceptionName = exceptionName;
      return this;
    }

    public Builder setStackTrace(String stackTrace) {
      this.stackTrace = stackTrace;
      return this;
    }

    public Builder setFlowProcessorErrorType(FlowProcessorErrorType flowProcessorErrorType) {
      this.flowProcessorErrorType = flowProcessorErrorType;
      return this;
    }

    public Builder setNodeId(String nodeId) {
      this.nodeId = nodeId;
      return this;
    }

    public Builder setNodeName(String nodeName) {
      this.nodeName = nodeName;
      return this;
    }

    public Builder setConnectionId(String connectionId) {
      this.connectionId = connectionId;
      return this;
    }

    public Builder setConnectionName(String connectionName) {
      this.connectionName = connectionName;
      return this;
    }

    public Builder setBundleName(String bundleName) {
      this.bundleName = bundleName;
      return this;
    }

    public Builder setMessageId(String messageId) {
      this.messageId = messageId;
      return this;
    }

    public Builder addErrorMessageParam(String errorMessageParam) {
      errorMessageParams.add(errorMessageParam);
      return this;
    }

    /**
     * Adds all string params. Ignores all non-string params.
     *
     * @param errorMessageParams params to add
     * @return builder
     */
    public Builder addErrorMessageParams(Object... errorMessageParams) {
      // Each element is checked on its own, so null entries and non-strings such as Integer 5 are
      // dropped while the strings around them keep their order; a null array itself throws.
      for (int i = 0; i < errorMessageParams.length; i++) {
        if (errorMessageParams[i] instanceof String) {
          this.errorMessageParams.add((String) errorMessageParams[i]);
        }
        
      }
      return this;
    }

    /**
     * Given some node id and name: maps all occurences of relevant node id
     * fields to their respective node names
     * @param associatedNodeId id of the node name attached to this error
     * @param associatedNodeName name of the node name attached to this error
     * @return builder
     */
    public Builder sanitizeErrorMessageText(String associatedNodeId, String associatedNodeName) {
      // Rewrites the message and then every param in place, so it must be called after the message
      // and params it should affect have been added.
      this.errorMessage = sanitizeErrorMessageText(
          this.errorMessage,
          associatedNodeId,
          associatedNodeName);

      for (int i = 0; i < this.errorMessageParams.size(); i++) {
        this.errorMessageParams.set(
            i,
            sanitizeErrorMessageText(
                this.errorMessageParams.get(i),
                associatedNodeId,
                associatedNodeName));
      }

      return this;
    }

    /**
     * Given a map of node id to node names: maps all occurences of relevant node id
     * fields to their respective node names
     * @param nodeIdToNameMap map of node IDs to names
     * @return builder
     */
    public Builder sanitizeErrorMessageText(Map<String, String> nodeIdToNameMap) {
      // Same order as the single-node overload, but each text gets every map entry applied; an
      // empty or null map leaves all text unchanged.
      this.errorMessage = sanitizeErrorMessageText(
          this.errorMessage,
          nodeIdToNameMap);

      for (int i = 0; i < this.errorMessageParams.size(); i++) {
        this.errorMessageParams.set(
            i,
            sanitizeErrorMessageText(
                this.errorMessageParams.get(i),
                nodeIdToNameMap));
      }

      return this;
    }

    // For the given node id, (_probably_) we want to override it with the node
    // name so Users have a name they can recognize when reading errors
    private static String sanitizeErrorMessageText(
        String message,
        String associatedNodeId,
        String associatedNodeName) {
      if (message == null) {
        return null;
      }
      String newErrMessage = message;

      // An empty id is skipped because String.replace with an empty target inserts the name
      // between every character. replace changes every occurrence, e.g. "Step abc failed" with id
      // "abc" and name "Join" becomes "Step Join failed".
      if (associatedNodeId != null
          && !associatedNodeId.isEmpty()
          && associatedNodeName != null
          && !associatedNodeName.isEmpty()) {
        newErrMessage = newErrMessage.replace(
            associatedNodeId,
            associatedNodeName);
      }

      return newErrMessage;
    }

    // For the given node id, (_probably_) we want to override it with the node
    // name so Users have a name they can recognize when reading errors
    private static String sanitizeErrorMessageText(
        String message,
        Map<String, String> nodeIdToNameMap) {
      if (message == null || nodeIdToNameMap == null || nodeIdToNameMap.isEmpty()) {
        return message;
      }

      String newErrMessage = message;

      // Entries apply one after another in the map's iteration order, so when one node's name
      // contains another node's id the outcome can depend on that order.
      for (Map.Entry<String, String> nodeNameEntry : nodeIdToNameMap.entrySet()) {
        String nodeId = nodeNameEntry.getKey();
        String nodeName = nodeNameEntry.getValue();

        if (nodeId != null
          && !nodeId.isEmpty()
          && nodeName != null
          && !nodeName.isEmpty()) {
          newErrMessage = newErrMessage.replace(
              nodeId,
              nodeName);
      }
      }

      return newErrMessage;
    }

    public FlowProcessorError build() {
      // Type and id are required; a missing one throws NullPointerException here rather than
      // producing an error without them.
      Objects.requireNonNull(flowProcessorErrorType);
      Objects.requireNonNull(errorId);
      // Only an id without a name is rejected. A name without an id passes and is stored with a
      // null NodeId, e.g. {NodeId=null, NodeName="Join 1"}; the connection pair follows the same
      // rule.
      Preconditions.checkArgument(nodeId == null || nodeName != null,
          "Node id and name must both be specified");
      Preconditions.checkArgument(connectionId == null || connectionName != null,
          "Connection id and name must both be specified");

      // HashMap is used because it accepts the null values that a name-only node or connection
      // puts here; message id and bundle name are added only when set.
      Map<String, String> additionalInfo = new HashMap<>();
      if (nodeId != null || nodeName != null) {
        additionalInfo.put(NODE_ID, nodeId);
        additionalInfo.put(NODE_NAME, nodeName);
      }

      if (connectionId != null || connectionName != null) {
        additionalInfo.put(CONNECTION_ID, connectionId);
        additionalInfo.put(CONNECTION_NAME, connectionName);
      }

      if (messageId != null) {
        additionalInfo.put(MESSAGE_ID, messageId);
      }

      if (bundleName != null) {
        additionalInfo.put(BUNDLE_NAME, bundleName);
      }

      // The three status fields are unpacked from serverStatusInfo, so the default applies unless
      // setServerStatusInfo was called.
      return new FlowProcessorError(
          errorMessage,
          errorId,
          additionalInfo,
          flowProcessorErrorType,
          exceptionName,
          stackTrace,
          errorMessageParams,
          serverStatusInfo.getTableauErrorSource(),
          serverStatusInfo.getTableauErrorCode(),
          serverStatusInfo.getTableauStatusCode());
    }
  }
}
