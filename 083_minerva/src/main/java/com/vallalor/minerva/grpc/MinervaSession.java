package com.vallalor.minerva.grpc;

import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.minerva.protobuf.Capabilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.arrow.vector.types.pojo.Schema;

/**
 * This class represents a Minerva client session. A Minerva session holds a session id, a map of
 * attributes with values, a tableau authenticated actor, if the client supports Logical Query, and
 * if the client supports Logical Query Stored Procedure.
 */
public class MinervaSession {
  private String id;
  private ProtobufActor actor;
  private Map<String, String> attributes;
  private String assignedHostName;
  private String persistedSessionHeader;

  // Map in sessions for objects that would be used across particular requests.
  private Map<Long, Schema> arrowSchemaMap = Collections.synchronizedMap(new HashMap<Long, Schema>());

  // These capability fields are initialized to their defaults then set by setCapability
  private boolean capabilityLogicalQueryProtoFormat = false;
  private boolean capabilityLogicalQueryProtoTuples = false;
  private boolean capabilityLogicalQueryStoredProcedures = false;
  private boolean capabilityLogicalQueryV246 = false;
  private boolean capabilityLogicalQueryV248 = false;
  private boolean capabilityLogicalQueryV250 = false;
  private boolean capabilityUseExistingConnection = false;
  private boolean capabilitySupportBridgeResolution = false;
  private boolean capabilitySupportVConnResolution = false;
  private boolean capabilitySupportOAuthResolution = false;
  private boolean capabilitySupportSql = false;
  private boolean capabilitySupportStreaming = false;
  private boolean capabilityExtendedConnect = false;
  private boolean capabilitySupportArrow = false;

  /**
   * Constructor of MinervaSession class.
   *
   * @param actor of tableau authenticated user.
   * @param attributes Map of string attributes to pass along to Metadata service
   */
  public MinervaSession(ProtobufActor actor, Map<String, String> attributes) {
    this.actor = actor;
    // The attributes map is kept by reference, not copied, so later changes by the caller show
    // through HasAttribute and GetAttribute. It must be non-null, because both methods dereference
    // it.
    this.attributes = attributes;
  }

  /** Setid sets session id. */
  public void setId(String id) {
    this.id = id;
  }

  /** Getid returns session id. */
  public String getId() {
    // Null until setId is called. validSessionId treats both null and empty ids as invalid.
    return this.id;
  }

  /** SetAssignedHostName sets assigned hostname. */
  public void setAssignedHostName(String assignedHostName) {
    this.assignedHostName = assignedHostName;
  }

  /** getAssignedhost name returns the assigned hostname. */
  public String getAssignedHostName() {
    return this.assignedHostName;
  }

  public void setPersistedSessionHeader(String persistedSessionHeader) {
    this.persistedSessionHeader = persistedSessionHeader;
  }

  public String getPersistedSessionHeader() {
    return persistedSessionHeader;
  }
  
  /** getActor returns the authenticated actor associated with the session. */
  public ProtobufActor getActor() {
    return this.actor;
  }

  /**
   * Determines if a given attribute key is present in the given attributes map.
   *
   * @param attributeKey is the key to check for
   * @return true if the key is present in the attributes dictionary
   */
  public boolean HasAttribute(String attributeKey) {
    return this.attributes.containsKey(attributeKey);
  }

  /**
   * Get the value associated with a given attribute key from the given attributes map.
   *
   * @param attributeKey is the key to check for
   * @return the value associated with the key in the attributes dictionary or null if none found.
   */
  public String GetAttribute(String attributeKey) {
    return this.attributes.get(attributeKey);
  }

  /**
   * getCapabilityLogicalQueryProtoFormat returns if the client supports protorows format in gRPC
   * response.
   */
  public boolean getCapabilityLogicalQueryProtoFormat() {
    return this.capabilityLogicalQueryProtoFormat;
  }

  /**
   * getCapabilityLogicalQueryProtoTuples returns if the client supports proto tuples in gRPC
   * response.
   */
  public boolean getCapabilityLogicalQueryProtoTuples() {
    return this.capabilityLogicalQueryProtoTuples;
  }

  /**
   * getCapabilityLogicalStoredProcedures returns if the client supports stored procedure in gRPC
   * response.
   */
  public boolean getCapabilityLogicalStoredProcedures() {
    return this.capabilityLogicalQueryStoredProcedures;
  }

  /** getCapabilityLogicalV246 returns if the client supports logical query V246. */
  public boolean getCapabilityLogicalV246() {
    return this.capabilityLogicalQueryV246;
  }

  /**
   * getCapabilityLogicalV248 returns if the client supports logical query options in gRPC response
   */
  public boolean getCapabilityLogicalV248() {
    return this.capabilityLogicalQueryV248;
  }

  /**
   * getCapabilityLogicalV250 returns if the client supports tuple ids in logical query response
   */
  public boolean getCapabilityLogicalV250() {
    return this.capabilityLogicalQueryV250;
  }

  /**
   * Returns whether or not the client supports reusing existing connections for outgoing
   * connections
   */
  public boolean getCapabilityUseExistingConnection() {
    return capabilityUseExistingConnection;
  }

  /** getCapabilitySupportBridgeResolution returns if the client supports bridge resolution. */
  public boolean getCapabilitySupportBridgeResolution() {
    return capabilitySupportBridgeResolution;
  }

  /**
   * getCapabilitySupportVConnResolution returns if the client supports resolving VConn connections
   */
  public boolean getCapabilitySupportVConnResolution() {
    return capabilitySupportVConnResolution;
  }

  /**
   * getCapabilitySupportOAuthResolution returns if the client supports resolving OAuth connections
   */
  public boolean getCapabilitySupportOAuthResolution() {
    return capabilitySupportOAuthResolution;
  }

  /**
   * getCapabilitySupportSql returns if the client supports resolving SQL queries as opposed to
   * logical query plans
   */
  public boolean getCapabilitySupportSql() {
    return capabilitySupportSql;
  }

  /** getCapabilitySupportStreaming returns if the client supports streaming data */
  public boolean getCapabilitySupportStreaming() {
    return capabilitySupportStreaming;
  }

  /**
   * getCapabilityExtendedConnect returns true if the client supports sending extended connections
   * to the data engines
   */
  public boolean getCapabilityExtendedConnect() {
    return capabilityExtendedConnect;
  }

  /** getCapabilitySupportArrow returns true if the client supports the Arrow protocol */
  public boolean getCapabilitySupportArrow() {
    return capabilitySupportArrow;
  }

  /** setCapability sets Capability. */
  public void setCapability(Capabilities capabilities) {
    // Every flag is overwritten on each call, so a second call replaces the earlier set rather
    // than merging with it. Until the first call, every capability getter returns false.
    capabilityLogicalQueryProtoFormat = capabilities.getLogicalQueryProtoFormat();
    capabilityLogicalQueryProtoTuples = capabilities.getLogicalQueryProtoTuples();
    capabilityLogicalQueryStoredProcedures = capabilities.getLogicalQueryStoredProc();
    capabilityLogicalQueryV246 = capabilities.getLogicalQueryV246();
    capabilityLogicalQueryV248 = capabilities.getLogicalQueryV248();
    capabilityLogicalQueryV250 = capabilities.getLogicalQueryV250();
    capabilityUseExistingConnection = capabilities.getUseExistingConnection();
    capabilitySupportBridgeResolution = capabilities.getSupportBridgeResolution();
    capabilitySupportVConnResolution = capabilities.getSupportVconnResolution();
    capabilitySupportOAuthResolution = capabilities.getSupportOauthResolution();
    capabilitySupportSql = capabilities.getSupportSql();
    capabilitySupportStreaming = capabilities.getSupportStreaming();
    capabilityExtendedConnect = capabilities.getExtendedConnection();
    capabilitySupportArrow = capabilities.getSupportArrow();
  }

  /**
   * ValidSessionId returns if the provided MinervaSession has a valid session id
   * @param session is the session to verify
   * @return true if it is a valid session and not empty that we can store
   */
  public static boolean validSessionId(MinervaSession session) {
    // The checks run left to right, so getId is never called on a null session. Only emptiness is
    // tested, so an id of " " counts as valid.
    return (session != null && session.getId() != null && !session.getId().isEmpty());
  }

  /**
   * addArrowSchema adds an arrowSchema of the vertical result to session
   * @param arrowSchema is the arrowSchema of result vertical
   */
  public void addArrowSchema(Long requestId, Schema arrowSchema) {
    // Entries are keyed by request id, and adding for an id already present replaces its schema.
    // An entry stays in the session until removeArrowSchema is called for that id.
    this.arrowSchemaMap.put(requestId, arrowSchema);
  }

  /**
   * getArrowSchema returns the Arrow Schema based on request Id
   */
  public Schema getArrowSchema(Long requestId) {
    // Returns null for an id that was never added or has already been removed.
    return this.arrowSchemaMap.get(requestId);
  }

  /**
   * removeArrowSchema removes Arrow Schema based on request Id
   */
  public void removeArrowSchema(Long requestId) {
    // Each map call is synchronized on its own. A get followed by a remove is not atomic as a
    // pair, so another thread can act between the two calls.
    this.arrowSchemaMap.remove(requestId);
  }
}
