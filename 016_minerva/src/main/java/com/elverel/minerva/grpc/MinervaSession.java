/*
 * Holds the client-side state of one session. This state is an id, the acting principal, an
 * attribute map, the assigned host name, a cached persisted session header, fourteen capability
 * flags and Arrow schemas keyed by request id. The flags start false, setCapability overwrites all
 * of them together from a Capabilities message, and the getters read them back. Both the flags and
 * the schema map are built for access from several threads: the flags are volatile and the map is
 * synchronized. The static validSessionId treats a null session, a null id and an empty id alike
 * as invalid.
 */
package com.elverel.minerva.grpc;

import com.vallalor.minerva.protobuf.Capabilities;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.arrow.vector.types.pojo.Schema;

public class MinervaSession {
	private String m_id;
	private ProtobufActor m_actor;
	/**
	 * Stored exactly as passed to the constructor; this class only reads it, through hasAttribute
	 * and getAttribute.
	 */
	private Map<String, String> m_attributes;
	private String m_assignedHostName; //this is the name of the server where the session is assigned to
	/**
	 * SessionIdClientInterceptor writes this from response headers and sends it as a fallback when
	 * the header store has no entry for the session id.
	 */
	private String m_persistedSessionHeader; // Cached/established persistent session header

	// Map to store arrow schema for different logical queries against the same MinervaSession object
	private Map<Long, Schema> m_arrowSchemaMap = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Volatile makes each flag written by setCapability on one thread visible to getters on other
	 * threads without locking.
	 */
	private volatile boolean m_capabilityLogicalQueryProtoFormat = false;
	private volatile boolean m_capabilityLogicalQueryProtoTuples = false;
	private volatile boolean m_capabilityLogicalQueryStoredProcedures = false;
	private volatile boolean m_capabilityLogicalQueryV246 = false;
	private volatile boolean m_capabilityLogicalQueryV248 = false;
	private volatile boolean m_capabilityLogicalQueryV250 = false;
	private volatile boolean m_capabilityUseExistingConnection = false;
	private volatile boolean m_capabilitySupportBridgeResolution = false;
	private volatile boolean m_capabilitySupportVConnResolution = false;
	private volatile boolean m_capabilitySupportOAuthResolution = false;
	private volatile boolean m_capabilitySupportSql = false;
	private volatile boolean m_capabilitySupportStreaming = false;
	private volatile boolean m_capabilityExtendedConnect = false;
	private volatile boolean m_capabilitySupportArrow = false;

	/**
	 * The id and host name stay null until their setters run, the header stays null until a
	 * response supplies one, and every capability flag stays false until setCapability is called.
	 */
	public MinervaSession(ProtobufActor actor, Map<String, String> attributes) {
		m_actor = actor;
		m_attributes = attributes;
	}

	public void setId(String id) {
		m_id = id;
	}

	public String getId() {
		return m_id;
	}

	public void setAssignedHostName(String assignedHostName) {
		m_assignedHostName = assignedHostName;
	}

	public String getAssignedHostName() {
		return m_assignedHostName;
	}

	/**
	 * Sets the persisted session header value for this session.
	 * This value is set from the gRPC server response.
	 *
	 * @param persistedSessionHeader The header value from the server response
	 */
	public void setPersistedSessionHeader(String persistedSessionHeader) {
		m_persistedSessionHeader = persistedSessionHeader;
	}

	/**
	 * Gets the persisted session header value for this session.
	 *
	 * @return The persisted session header value, or null if not set
	 */
	public String getPersistedSessionHeader() {
		return m_persistedSessionHeader;
	}

	public ProtobufActor getActor() {
		return m_actor;
	}

	/**
	 * Map.get returns null both for a missing key and for a key mapped to null, so this separates
	 * the two cases when the map holds null values.
	 */
	public boolean hasAttribute(String attributeKey) {
		return m_attributes.containsKey(attributeKey);
	}
	
	public String getAttribute(String attributeKey) {
		return m_attributes.get(attributeKey);
	}

	public boolean getCapabilityLogicalQueryProtoFormat() {
		return m_capabilityLogicalQueryProtoFormat;
	}

	public boolean getCapabilityLogicalQueryProtoTuples() {
		return m_capabilityLogicalQueryProtoTuples;
	}

	public boolean getCapabilityLogicalStoredProcedures() {
		return m_capabilityLogicalQueryStoredProcedures;
	}

	public boolean getCapabilityLogicalV246() {
		return m_capabilityLogicalQueryV246;
	}

	public boolean getCapabilityLogicalV248() {
		return m_capabilityLogicalQueryV248;
	}

	public boolean getCapabilityLogicalV250() {
		return m_capabilityLogicalQueryV250;
	}

	public boolean getCapabilityUseExistingConnection() {
		return m_capabilityUseExistingConnection;
	}

	public boolean getCapabilitySupportBridgeResolution() {
		return m_capabilitySupportBridgeResolution;
	}

	public boolean getCapabilitySupportVConnResolution() {
		return m_capabilitySupportVConnResolution;
	}

	public boolean getCapabilitySupportOAuthResolution() {
		return m_capabilitySupportOAuthResolution;
	}

	public boolean getCapabilitySupportSql() {
		return m_capabilitySupportSql;
	}

	public boolean getCapabilitySupportStreaming() {
		return m_capabilitySupportStreaming;
	}

	public boolean getCapabilityExtendedConnect() {
		return m_capabilityExtendedConnect;
	}

	public boolean getCapabilitySupportArrow() {
		return m_capabilitySupportArrow;
	}

	/**
	 * Replaces every flag, not just the true ones. A proto3 bool the message leaves unset reads as
	 * false, so a capability enabled by an earlier call becomes false if the new message omits it.
	 * A null argument throws NullPointerException before any flag changes.
	 */
	public void setCapability(Capabilities capabilities) {
		m_capabilityLogicalQueryProtoFormat = capabilities.getLogicalQueryProtoFormat();
		m_capabilityLogicalQueryProtoTuples = capabilities.getLogicalQueryProtoTuples();
		m_capabilityLogicalQueryStoredProcedures = capabilities.getLogicalQueryStoredProc();
		m_capabilityLogicalQueryV246 = capabilities.getLogicalQueryV246();
		m_capabilityLogicalQueryV248 = capabilities.getLogicalQueryV248();
		m_capabilityLogicalQueryV250 = capabilities.getLogicalQueryV250();
		m_capabilityUseExistingConnection = capabilities.getUseExistingConnection();
		m_capabilitySupportBridgeResolution = capabilities.getSupportBridgeResolution();
		m_capabilitySupportVConnResolution = capabilities.getSupportVconnResolution();
		m_capabilitySupportOAuthResolution = capabilities.getSupportOauthResolution();
		m_capabilitySupportSql = capabilities.getSupportSql();
		m_capabilitySupportStreaming = capabilities.getSupportStreaming();
		m_capabilityExtendedConnect = capabilities.getExtendedConnection();
		m_capabilitySupportArrow = capabilities.getSupportArrow();
	}

	/**
	 * Examples: a null session gives false, an id of "" gives false, and an id of "s1" gives true.
	 */
	public static boolean validSessionId(MinervaSession session) {
		if (session == null || session.getId() == null || session.getId().isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A second put with the same request id replaces the earlier schema, and entries remain until
	 * removeArrowSchema is called for that id.
	 */
	public void addArrowSchema(Long requestId, Schema arrowSchema) {
		m_arrowSchemaMap.put(requestId, arrowSchema);
	}

	/**
	 * Returns null when no schema was added for this request id or it has already been removed.
	 */
	public Schema getArrowSchema(Long requestId) {
		return m_arrowSchemaMap.get(requestId);
	}

	public void removeArrowSchema(Long requestId) {
		m_arrowSchemaMap.remove(requestId);
	}


}
