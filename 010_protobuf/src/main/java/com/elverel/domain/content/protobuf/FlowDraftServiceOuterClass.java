/*
 * Builds, once at class initialization, the protobuf runtime description of one .proto file. The
 * file holds flow-draft request and response messages, connection and credential messages, a
 * FlowDraft record and a FlowDraftService service. The static initializer parses the embedded
 * descriptor text into a FileDescriptor whose only dependency is the well-known Timestamp file. It
 * then takes each message's Descriptor by position and wraps it in a FieldAccessorTable that lists
 * that message's field names. The results sit in package-visible static finals, and getDescriptor
 * exposes the whole file. The extension-registration methods add nothing to the registry they
 * receive.
 */
package com.elverel.domain.content.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.TimestampProto;

/**
 * A pure static holder: it is final and its only constructor is private, so all use goes through
 * static members. The JVM runs the static initializer once, under its class-initialization lock,
 * before the first static access, so every thread sees fully assigned fields.
 */
public final class FlowDraftServiceOuterClass {
	/**
	 * Private and empty, so no instance can be created from outside, and there is no instance
	 * state to set up.
	 */
	private FlowDraftServiceOuterClass() {
	}

	/**
	 * Adds nothing to the registry: the body is empty, so a call leaves the registry unchanged.
	 * The full-registry overload below forwards here, so both entry points behave the same.
	 */
	public static void registerAllExtensions(ExtensionRegistryLite registry) {
	}

	/**
	 * Accepts the full ExtensionRegistry and delegates to the lite overload, so registering
	 * against either registry type has the same effect.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
		// The cast is what selects the lite overload. ExtensionRegistry is a subtype of
		// ExtensionRegistryLite, so without the cast Java's overload resolution would pick this
		// same method, and it would recurse until StackOverflowError.
		registerAllExtensions((ExtensionRegistryLite) registry);
	}

	/**
	 * Descriptor for DeletePackagedFilesRequest, position 0 among the file's top-level messages.
	 * Like every static final descriptor and table here, it is left unassigned at declaration and
	 * set exactly once in the static block. Java's definite-assignment rule requires that single
	 * assignment, so dropping a line there fails compilation instead of leaving a null.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesRequest_descriptor;

	/**
	 * Reflection table for DeletePackagedFilesRequest. Each table pairs a descriptor with the
	 * CamelCase names of its fields. With this two-argument constructor the protobuf library
	 * defers looking up getter and setter methods until ensureFieldAccessorsInitialized is called
	 * with concrete message and builder classes.
	 */
	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesResponse_fieldAccessorTable;

	/**
	 * Descriptor for EncryptHyperFileResponse. It sits at index 2, before its request at index 3,
	 * because positions follow the order in which messages appear in the descriptor text, not
	 * request/response pairing. Swapping the two get indices would bind each field to the other
	 * message's descriptor.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileResponse_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyResponse_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftResponse_fieldAccessorTable;

	/**
	 * Descriptor for FindDraftForFlowRequest. Its single field is FlowLuid rather than DraftLuid,
	 * as is also true of GetOrCreateFlowDraftRequest and GetConnectionMapForFlowRequest.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowResponse_fieldAccessorTable;

	/**
	 * Descriptor for GetFlowConnectionKeychainsRequest. Its one field, Connections, names
	 * FlowConnection in the descriptor text, yet FlowConnection only comes at index 30. The
	 * builder links the whole file in one pass, so such forward references resolve.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsResponse_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetFlowDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetFlowDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetFlowDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetFlowDraftResponse_fieldAccessorTable;

	/**
	 * Descriptor for GetFlowKeychainConnectionRequest, whose only field is KeychainId. Its
	 * response at index 15 has a field named Connection, while the pair at indices 10 and 11 use a
	 * field named Connections.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionResponse_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftResponse_fieldAccessorTable;

	/**
	 * Descriptor for GetConnectionMapForFlowRequest. Its response's Connections field names
	 * PwaConnection in the descriptor text, not FlowConnection, so the two connection messages are
	 * distinct types and not interchangeable.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowResponse_fieldAccessorTable;

	/**
	 * Descriptor for PwaConnection: an Id plus ConnectionParams, whose element type is
	 * PwaConnectionParam (index 21), a Name and Value pair.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_PwaConnection_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_PwaConnection_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_PwaConnectionParam_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_PwaConnectionParam_fieldAccessorTable;

	/**
	 * Descriptor for PublishFlowDraftRequest. Besides DraftLuid and Version, it refers to
	 * FlowParameters (index 33) and FlowConnection (index 30), so all three descriptors must
	 * resolve within this same file.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftResponse_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftResponse_fieldAccessorTable;

	/**
	 * Descriptor for SaveFlowDraftRequest. The enums named in the descriptor text get no field in
	 * this class: the nested SaveMode and HasExtracts and the top-level ContainerType and
	 * EmbedMode. They are reached through descriptors instead, for example
	 * getDescriptor().getEnumTypes() for the top-level ones.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftResponse_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlResponse_fieldAccessorTable;

	/**
	 * Descriptor for FlowConnection, index 30. It has a nested ConnectionAttributesEntry type,
	 * which the static block reads from this descriptor rather than from the file's top-level
	 * list.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_FlowConnection_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_FlowConnection_fieldAccessorTable;

	/**
	 * Descriptor for the Key and Value entry type nested in FlowConnection, backing
	 * FlowConnection's ConnectionAttributes field.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_FlowConnection_ConnectionAttributesEntry_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_FlowConnection_ConnectionAttributesEntry_fieldAccessorTable;

	/**
	 * Descriptor for FlowConnectionCredentials, whose fields are Embed, Name, OAuth and Password.
	 * FlowConnection refers to it through its ConnectionCredentials field.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_FlowConnectionCredentials_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_FlowConnectionCredentials_fieldAccessorTable;

	/**
	 * Descriptor for FlowDraft, the record that the Find, Get, GetOrCreate, Rename and Save
	 * responses each carry in a field named Draft.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_FlowDraft_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_FlowDraft_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_FlowParameters_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_FlowParameters_fieldAccessorTable;

	/**
	 * Descriptor for SessionCreatedForDraftRequest, which carries DraftLuid and SessionId. Its
	 * response at index 35 has no fields.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftResponse_fieldAccessorTable;

	/**
	 * The session-removed request has the same DraftLuid and SessionId names as the created
	 * request at index 34, and its response at index 37 is likewise empty.
	 */
	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftRequest_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftRequest_fieldAccessorTable;

	static final Descriptors.Descriptor internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftResponse_descriptor;

	static final GeneratedMessageV3.FieldAccessorTable internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftResponse_fieldAccessorTable;

	/**
	 * Returns the file-level descriptor built in the static block. The static initializer
	 * completes before any static method can run from outside, so outside callers never see null.
	 * The enums and the FlowDraftService service, which have no fields of their own here, are
	 * reachable from it via getEnumTypes() and getServices().
	 */
	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Unlike the per-message fields it is not final, but the static block assigns it only once, in
	 * its first statement after the descriptor text. Every later step reads it through
	 * getDescriptor().
	 */
	private static Descriptors.FileDescriptor descriptor;

	static {
		// The serialized file description, split into string pieces. Each char stands for one
		// byte, octal escapes included, and the library joins the pieces in array order before
		// parsing. The split points therefore carry no meaning; only the joined bytes matter. The
		// readable parts name FlowDraftService.proto, the package
		// com.elverel.domain.content.protobuf, the timestamp import, the messages, the enums and
		// the service methods.
		String[] descriptorData = {
		  "\n\026FlowDraftService.proto\022#com.elverel.do" +
		  "main.content.protobuf\032\037google/protobuf/t" +
		  "imestamp.proto\"0\n\032DeletePackagedFilesReq" +
		  "uest\022\022\n\ndraft_luid\030\001 \001(\t\".\n\033DeletePackag" +
		  "edFilesResponse\022\017\n\007deleted\030\001 \001(\010\"a\n\030Encr" +
		  "yptHyperFileResponse\022\017\n\007data_id\030\001 \001(\t\022\025\n" +
		  "\rsos_type_name\030\002 \001(\t\022\035\n\025new_encryption_k" +
		  "ey_id\030\003 \001(\t\"U\n\027EncryptHyperFileRequest\022\022" +
		  "\n\ndraft_luid\030\001 \001(\t\022\017\n\007data_id\030\002 \001(\t\022\025\n\rs" +
		  "os_type_name\030\003 \001(\t\"-\n\027GetEncryptionKeyRe",
		  "quest\022\022\n\ndraft_luid\030\001 \001(\t\"\'\n\030GetEncrypti" +
		  "onKeyResponse\022\013\n\003key\030\001 \001(\t\",\n\026DeleteFlow" +
		  "DraftRequest\022\022\n\ndraft_luid\030\001 \001(\t\"*\n\027Dele" +
		  "teFlowDraftResponse\022\017\n\007deleted\030\001 \001(\010\",\n\027" +
		  "FindDraftForFlowRequest\022\021\n\tflow_luid\030\001 \001" +
		  "(\t\"Y\n\030FindDraftForFlowResponse\022=\n\005draft\030" +
		  "\001 \001(\0132..com.elverel.domain.content.proto" +
		  "buf.FlowDraft\"m\n!GetFlowConnectionKeycha" +
		  "insRequest\022H\n\013connections\030\001 \003(\01323.com.el" +
		  "verel.domain.content.protobuf.FlowConnec",
		  "tion\"n\n\"GetFlowConnectionKeychainsRespon" +
		  "se\022H\n\013connections\030\001 \003(\01323.com.elverel.do" +
		  "main.content.protobuf.FlowConnection\")\n\023" +
		  "GetFlowDraftRequest\022\022\n\ndraft_luid\030\001 \001(\t\"" +
		  "U\n\024GetFlowDraftResponse\022=\n\005draft\030\001 \001(\0132." +
		  ".com.elverel.domain.content.protobuf.Flo" +
		  "wDraft\"7\n GetFlowKeychainConnectionReque" +
		  "st\022\023\n\013keychain_id\030\001 \001(\005\"l\n!GetFlowKeycha" +
		  "inConnectionResponse\022G\n\nconnection\030\001 \001(\013" +
		  "23.com.elverel.domain.content.protobuf.F",
		  "lowConnection\"0\n\033GetOrCreateFlowDraftReq" +
		  "uest\022\021\n\tflow_luid\030\001 \001(\t\"]\n\034GetOrCreateFl" +
		  "owDraftResponse\022=\n\005draft\030\001 \001(\0132..com.elv" +
		  "erel.domain.content.protobuf.FlowDraft\"3" +
		  "\n\036GetConnectionMapForFlowRequest\022\021\n\tflow" +
		  "_luid\030\001 \001(\t\"j\n\037GetConnectionMapForFlowRe" +
		  "sponse\022G\n\013connections\030\001 \003(\01322.com.elvere" +
		  "l.domain.content.protobuf.PwaConnection\"" +
		  "o\n\rPwaConnection\022\n\n\002id\030\001 \001(\t\022R\n\021connecti" +
		  "on_params\030\002 \003(\01327.com.elverel.domain.con",
		  "tent.protobuf.PwaConnectionParam\"1\n\022PwaC" +
		  "onnectionParam\022\014\n\004name\030\001 \001(\t\022\r\n\005value\030\002 " +
		  "\001(\t\"\230\002\n\027PublishFlowDraftRequest\022\022\n\ndraft" +
		  "_luid\030\001 \001(\t\022\017\n\007version\030\002 \001(\t\022 \n\030flow_gra" +
		  "ph_image_data_id\030\003 \001(\t\022\036\n\026flow_thumbnail" +
		  "_data_id\030\004 \001(\t\022L\n\017flow_parameters\030\005 \001(\0132" +
		  "3.com.elverel.domain.content.protobuf.Fl" +
		  "owParameters\022H\n\013connections\030\006 \003(\01323.com." +
		  "elverel.domain.content.protobuf.FlowConn" +
		  "ection\"_\n\030PublishFlowDraftResponse\022\021\n\tfl",
		  "ow_luid\030\001 \001(\t\022\024\n\014flow_version\030\002 \001(\t\022\032\n\022p" +
		  "ublish_result_url\030\003 \001(\t\"@\n\026RenameFlowDra" +
		  "ftRequest\022\022\n\ndraft_luid\030\001 \001(\t\022\022\n\ndraft_n" +
		  "ame\030\002 \001(\t\"X\n\027RenameFlowDraftResponse\022=\n\005" +
		  "draft\030\001 \001(\0132..com.elverel.domain.content" +
		  ".protobuf.FlowDraft\"\217\005\n\024SaveFlowDraftReq" +
		  "uest\022\022\n\ndraft_luid\030\001 \001(\t\022\021\n\tflow_luid\030\002 " +
		  "\001(\t\022\030\n\014project_luid\030\003 \001(\tB\002\030\000\022\030\n\020documen" +
		  "t_data_id\030\004 \001(\t\022\036\n\026packaged_files_data_i" +
		  "d\030\005 \001(\t\022%\n\035delete_packaged_files_data_id",
		  "\030\006 \001(\010\022\017\n\007version\030\007 \001(\t\022\026\n\016try_force_sav" +
		  "e\030\010 \001(\010\022\025\n\rflow_revision\030\t \001(\t\022U\n\tsave_m" +
		  "ode\030\n \001(\0162B.com.elverel.domain.content.p" +
		  "rotobuf.SaveFlowDraftRequest.SaveMode\022[\n" +
		  "\014has_extracts\030\013 \001(\0162E.com.elverel.domain" +
		  ".content.protobuf.SaveFlowDraftRequest.H" +
		  "asExtracts\022\031\n\021encryption_key_id\030\014 \001(\t\022I\n" +
		  "\rcontainerType\030\r \001(\01622.com.elverel.domai" +
		  "n.content.protobuf.ContainerType\022\026\n\016cont" +
		  "ainer_luid\030\016 \001(\t\"2\n\010SaveMode\022\014\n\010AUTOSAVE",
		  "\020\000\022\n\n\006MANUAL\020\001\022\014\n\010INTERNAL\020\002\"/\n\013HasExtra" +
		  "cts\022\013\n\007NOT_SET\020\000\022\010\n\004TRUE\020\001\022\t\n\005FALSE\020\002\"V\n" +
		  "\025SaveFlowDraftResponse\022=\n\005draft\030\001 \001(\0132.." +
		  "com.elverel.domain.content.protobuf.Flow" +
		  "Draft\"+\n\025GetDownloadUrlRequest\022\022\n\ndraft_" +
		  "luid\030\001 \001(\t\".\n\026GetDownloadUrlResponse\022\024\n\014" +
		  "download_url\030\001 \001(\t\"\270\002\n\016FlowConnection\022l\n" +
		  "\025connection_attributes\030\001 \003(\0132M.com.elver" +
		  "el.domain.content.protobuf.FlowConnectio" +
		  "n.ConnectionAttributesEntry\022^\n\026connectio",
		  "n_credentials\030\002 \001(\0132>.com.elverel.domain" +
		  ".content.protobuf.FlowConnectionCredenti" +
		  "als\022\033\n\023doc_connection_luid\030\003 \001(\t\032;\n\031Conn" +
		  "ectionAttributesEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005va" +
		  "lue\030\002 \001(\t:\0028\001\"Z\n\031FlowConnectionCredentia" +
		  "ls\022\r\n\005embed\030\001 \001(\t\022\014\n\004name\030\002 \001(\t\022\016\n\006o_aut" +
		  "h\030\003 \001(\t\022\020\n\010password\030\004 \001(\t\"\246\004\n\tFlowDraft\022" +
		  "\022\n\ndraft_luid\030\001 \001(\t\022\021\n\tflow_luid\030\002 \001(\t\022\024" +
		  "\n\014project_luid\030\003 \001(\t\022\030\n\020document_data_id" +
		  "\030\004 \001(\t\022\036\n\026packaged_files_data_id\030\005 \001(\t\022\017",
		  "\n\007version\030\006 \001(\t\022\022\n\ndraft_name\030\007 \001(\t\022.\n\nu" +
		  "pdated_at\030\010 \001(\0132\032.google.protobuf.Timest" +
		  "amp\022 \n\030project_vizportal_url_id\030\t \001(\005\022\024\n" +
		  "\014project_name\030\n \001(\t\022\025\n\rflow_revision\030\013 \001" +
		  "(\t\022\022\n\nis_virtual\030\014 \001(\010\022.\n\ncreated_at\030\r \001" +
		  "(\0132\032.google.protobuf.Timestamp\0220\n\014publis" +
		  "hed_at\030\016 \001(\0132\032.google.protobuf.Timestamp" +
		  "\022\017\n\007flow_id\030\017 \001(\t\022\024\n\014is_encrypted\030\020 \001(\010\022" +
		  "I\n\rcontainerType\030\021 \001(\01622.com.elverel.dom" +
		  "ain.content.protobuf.ContainerType\022\026\n\016co",
		  "ntainer_luid\030\022 \001(\t\"\216\002\n\016FlowParameters\022\024\n" +
		  "\014project_luid\030\001 \001(\t\022\021\n\tflow_name\030\002 \001(\t\022\023" +
		  "\n\013description\030\003 \001(\t\022\027\n\017allow_overwrite\030\004" +
		  " \001(\010\022B\n\nembed_mode\030\005 \001(\0162..com.elverel.d" +
		  "omain.content.protobuf.EmbedMode\022I\n\rcont" +
		  "ainerType\030\006 \001(\01622.com.elverel.domain.con" +
		  "tent.protobuf.ContainerType\022\026\n\016container" +
		  "_luid\030\007 \001(\t\"G\n\035SessionCreatedForDraftReq" +
		  "uest\022\022\n\ndraft_luid\030\001 \001(\t\022\022\n\nsession_id\030\002" +
		  " \001(\t\" \n\036SessionCreatedForDraftResponse\"G",
		  "\n\035SessionRemovedForDraftRequest\022\022\n\ndraft" +
		  "_luid\030\001 \001(\t\022\022\n\nsession_id\030\002 \001(\t\" \n\036Sessi" +
		  "onRemovedForDraftResponse*0\n\rContainerTy" +
		  "pe\022\013\n\007PROJECT\020\000\022\022\n\016PERSONAL_SPACE\020\001*9\n\tE" +
		  "mbedMode\022\014\n\010IMPLICIT\020\000\022\014\n\010EMBEDDED\020\001\022\020\n\014" +
		  "NOT_EMBEDDED\020\0022\251\024\n\020FlowDraftService\022\214\001\n\017" +
		  "deleteFlowDraft\022;.com.elverel.domain.con" +
		  "tent.protobuf.DeleteFlowDraftRequest\032<.c" +
		  "om.elverel.domain.content.protobuf.Delet" +
		  "eFlowDraftResponse\022\217\001\n\020findDraftForFlow\022",
		  "<.com.elverel.domain.content.protobuf.Fi" +
		  "ndDraftForFlowRequest\032=.com.elverel.doma" +
		  "in.content.protobuf.FindDraftForFlowResp" +
		  "onse\022\255\001\n\032getFlowConnectionKeychains\022F.co" +
		  "m.elverel.domain.content.protobuf.GetFlo" +
		  "wConnectionKeychainsRequest\032G.com.elvere" +
		  "l.domain.content.protobuf.GetFlowConnect" +
		  "ionKeychainsResponse\022\203\001\n\014getFlowDraft\0228." +
		  "com.elverel.domain.content.protobuf.GetF" +
		  "lowDraftRequest\0329.com.elverel.domain.con",
		  "tent.protobuf.GetFlowDraftResponse\022\252\001\n\031g" +
		  "etFlowKeychainConnection\022E.com.elverel.d" +
		  "omain.content.protobuf.GetFlowKeychainCo" +
		  "nnectionRequest\032F.com.elverel.domain.con" +
		  "tent.protobuf.GetFlowKeychainConnectionR" +
		  "esponse\022\233\001\n\024getOrCreateFlowDraft\022@.com.e" +
		  "lverel.domain.content.protobuf.GetOrCrea" +
		  "teFlowDraftRequest\032A.com.elverel.domain." +
		  "content.protobuf.GetOrCreateFlowDraftRes" +
		  "ponse\022\244\001\n\027getConnectionMapForFlow\022C.com.",
		  "elverel.domain.content.protobuf.GetConne" +
		  "ctionMapForFlowRequest\032D.com.elverel.dom" +
		  "ain.content.protobuf.GetConnectionMapFor" +
		  "FlowResponse\022\217\001\n\020publishFlowDraft\022<.com." +
		  "elverel.domain.content.protobuf.PublishF" +
		  "lowDraftRequest\032=.com.elverel.domain.con" +
		  "tent.protobuf.PublishFlowDraftResponse\022\210" +
		  "\001\n\013renameDraft\022;.com.elverel.domain.cont" +
		  "ent.protobuf.RenameFlowDraftRequest\032<.co" +
		  "m.elverel.domain.content.protobuf.Rename",
		  "FlowDraftResponse\022\206\001\n\rsaveFlowDraft\0229.co" +
		  "m.elverel.domain.content.protobuf.SaveFl" +
		  "owDraftRequest\032:.com.elverel.domain.cont" +
		  "ent.protobuf.SaveFlowDraftResponse\022\211\001\n\016g" +
		  "etDownloadUrl\022:.com.elverel.domain.conte" +
		  "nt.protobuf.GetDownloadUrlRequest\032;.com." +
		  "elverel.domain.content.protobuf.GetDownl" +
		  "oadUrlResponse\022\241\001\n\026sessionCreatedForDraf" +
		  "t\022B.com.elverel.domain.content.protobuf." +
		  "SessionCreatedForDraftRequest\032C.com.elve",
		  "rel.domain.content.protobuf.SessionCreat" +
		  "edForDraftResponse\022\217\001\n\020getEncryptionKey\022" +
		  "<.com.elverel.domain.content.protobuf.Ge" +
		  "tEncryptionKeyRequest\032=.com.elverel.doma" +
		  "in.content.protobuf.GetEncryptionKeyResp" +
		  "onse\022\217\001\n\020encryptHyperFile\022<.com.elverel." +
		  "domain.content.protobuf.EncryptHyperFile" +
		  "Request\032=.com.elverel.domain.content.pro" +
		  "tobuf.EncryptHyperFileResponse\022\246\001\n\033sessi" +
		  "onRemovedForDraftAdmin\022B.com.elverel.dom",
		  "ain.content.protobuf.SessionRemovedForDr" +
		  "aftRequest\032C.com.elverel.domain.content." +
		  "protobuf.SessionRemovedForDraftResponse\022" +
		  "\210\001\n\021getFlowDraftAdmin\0228.com.elverel.doma" +
		  "in.content.protobuf.GetFlowDraftRequest\032" +
		  "9.com.elverel.domain.content.protobuf.Ge" +
		  "tFlowDraftResponse\022\235\001\n\030deletePackagedFil" +
		  "esAdmin\022?.com.elverel.domain.content.pro" +
		  "tobuf.DeletePackagedFilesRequest\032@.com.e" +
		  "lverel.domain.content.protobuf.DeletePac",
		  "kagedFilesResponseB\005P\001\210\001\001b\006proto3"
		};
		// Parses the joined bytes and links every type name in them. The dependency array must
		// supply the Timestamp file because FlowDraft's UpdatedAt, CreatedAt and PublishedAt
		// fields refer to google.protobuf.Timestamp. Without it, resolving that name would fail
		// and the static initializer would throw, so the first use would raise
		// ExceptionInInitializerError and later uses NoClassDefFoundError.
		descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
				com.google.protobuf.TimestampProto.getDescriptor() });
		// Must follow the assignment above: getDescriptor() returns that field, so calling it any
		// earlier would yield null and throw NullPointerException. Index 0 is the first message in
		// the descriptor text.
		internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(0);
		// The single name DraftLuid corresponds to the field draft_luid in the text. Each name is
		// the field name with underscores removed, each following letter capitalized and the first
		// letter capitalized.
		internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesRequest_descriptor, new String[] { "DraftLuid" } );
		internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(1);
		internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_DeletePackagedFilesResponse_descriptor, new String[] { "Deleted" } );
		internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(2);
		// Three names for three fields, in the order data_id, sos_type_name, new_encryption_key_id
		// appear in the text. The table pairs the i-th name with the i-th field of the descriptor,
		// so a list's length and order must track the message's fields.
		internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileResponse_descriptor, new String[] { "DataId", "SosTypeName",
					"NewEncryptionKeyId" } );
		internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(3);
		// The request repeats DataId and SosTypeName from the response at index 2, but it starts
		// with DraftLuid and has no NewEncryptionKeyId. Each table follows only its own message's
		// field order.
		internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_EncryptHyperFileRequest_descriptor, new String[] { "DraftLuid", "DataId",
					"SosTypeName" } );
		internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(4);
		internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyRequest_descriptor, new String[] { "DraftLuid" } );
		internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(5);
		internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetEncryptionKeyResponse_descriptor, new String[] { "Key" } );
		internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(6);
		internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftRequest_descriptor, new String[] { "DraftLuid" } );
		internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(7);
		internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_DeleteFlowDraftResponse_descriptor, new String[] { "Deleted" } );
		internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(8);
		internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowRequest_descriptor, new String[] { "FlowLuid" } );
		internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(9);
		internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_FindDraftForFlowResponse_descriptor, new String[] { "Draft" } );
		internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(10);
		internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsRequest_descriptor, new String[] { "Connections" } );
		internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(11);
		internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetFlowConnectionKeychainsResponse_descriptor, new String[] { "Connections" } );
		internal_static_com_elverel_domain_content_protobuf_GetFlowDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(12);
		internal_static_com_elverel_domain_content_protobuf_GetFlowDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetFlowDraftRequest_descriptor, new String[] { "DraftLuid" } );
		internal_static_com_elverel_domain_content_protobuf_GetFlowDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(13);
		internal_static_com_elverel_domain_content_protobuf_GetFlowDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetFlowDraftResponse_descriptor, new String[] { "Draft" } );
		internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(14);
		internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionRequest_descriptor, new String[] { "KeychainId" } );
		internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(15);
		internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetFlowKeychainConnectionResponse_descriptor, new String[] { "Connection" } );
		internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(16);
		internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftRequest_descriptor, new String[] { "FlowLuid" } );
		internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(17);
		internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetOrCreateFlowDraftResponse_descriptor, new String[] { "Draft" } );
		internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(18);
		internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowRequest_descriptor, new String[] { "FlowLuid" } );
		internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(19);
		internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetConnectionMapForFlowResponse_descriptor, new String[] { "Connections" } );
		internal_static_com_elverel_domain_content_protobuf_PwaConnection_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(20);
		internal_static_com_elverel_domain_content_protobuf_PwaConnection_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_PwaConnection_descriptor, new String[] { "Id", "ConnectionParams" } );
		internal_static_com_elverel_domain_content_protobuf_PwaConnectionParam_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(21);
		internal_static_com_elverel_domain_content_protobuf_PwaConnectionParam_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_PwaConnectionParam_descriptor, new String[] { "Name", "Value" } );
		internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(22);
		// Six names, from DraftLuid through Connections. FlowParameters and Connections are the
		// message-typed fields that make this request depend on the descriptors at indices 33 and
		// 30.
		internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftRequest_descriptor, new String[] { "DraftLuid", "Version",
					"FlowGraphImageDataId", "FlowThumbnailDataId", "FlowParameters", "Connections" } );
		internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(23);
		internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_PublishFlowDraftResponse_descriptor, new String[] { "FlowLuid", "FlowVersion",
					"PublishResultUrl" } );
		internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(24);
		internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftRequest_descriptor, new String[] { "DraftLuid", "DraftName" } );
		internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(25);
		internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_RenameFlowDraftResponse_descriptor, new String[] { "Draft" } );
		internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(26);
		// Fourteen names, one for each field of SaveFlowDraftRequest from draft_luid through
		// container_luid. The nested enums get no entry, but the SaveMode and HasExtracts fields
		// that use them do. ContainerType comes from the field spelled containerType and
		// ContainerLuid from container_luid. Both spellings convert to CamelCase: c becomes C in
		// the first, and the underscore is dropped in the second.
		internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftRequest_descriptor, new String[] { "DraftLuid", "FlowLuid",
					"ProjectLuid", "DocumentDataId", "PackagedFilesDataId", "DeletePackagedFilesDataId", "Version", "TryForceSave", "FlowRevision",
					"SaveMode", "HasExtracts", "EncryptionKeyId", "ContainerType", "ContainerLuid" } );
		internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(27);
		internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_SaveFlowDraftResponse_descriptor, new String[] { "Draft" } );
		internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(28);
		internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlRequest_descriptor, new String[] { "DraftLuid" } );
		internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(29);
		internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_GetDownloadUrlResponse_descriptor, new String[] { "DownloadUrl" } );
		internal_static_com_elverel_domain_content_protobuf_FlowConnection_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(30);
		internal_static_com_elverel_domain_content_protobuf_FlowConnection_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_FlowConnection_descriptor, new String[] { "ConnectionAttributes",
					"ConnectionCredentials", "DocConnectionLuid" } );
		// The map-entry type is not a top-level message, so it is read from FlowConnection's
		// nested types at position 0. That is why FlowConnection's descriptor must be assigned
		// before this line; reading it earlier would throw NullPointerException. The Key and Value
		// table that follows serves FlowConnection's ConnectionAttributes entries.
		internal_static_com_elverel_domain_content_protobuf_FlowConnection_ConnectionAttributesEntry_descriptor = (Descriptors.Descriptor) internal_static_com_elverel_domain_content_protobuf_FlowConnection_descriptor
				.getNestedTypes().get(0);
		internal_static_com_elverel_domain_content_protobuf_FlowConnection_ConnectionAttributesEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_FlowConnection_ConnectionAttributesEntry_descriptor, new String[] { "Key", "Value" } );
		// Index 31 follows FlowConnection's 30 directly. getMessageTypes() lists only top-level
		// messages, so the nested entry above does not shift any later position.
		internal_static_com_elverel_domain_content_protobuf_FlowConnectionCredentials_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(31);
		// OAuth is the CamelCase form of the field o_auth: o becomes O, the underscore is dropped
		// and a becomes A. A name that does not match would break accessor lookup once the table
		// is bound to classes.
		internal_static_com_elverel_domain_content_protobuf_FlowConnectionCredentials_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_FlowConnectionCredentials_descriptor, new String[] { "Embed", "Name", "OAuth",
					"Password" } );
		internal_static_com_elverel_domain_content_protobuf_FlowDraft_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(32);
		// Eighteen names, the longest list in the file, ending with ContainerType and
		// ContainerLuid as in SaveFlowDraftRequest. UpdatedAt, CreatedAt and PublishedAt are the
		// fields whose Timestamp type needs the dependency passed to the builder.
		internal_static_com_elverel_domain_content_protobuf_FlowDraft_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_FlowDraft_descriptor, new String[] { "DraftLuid", "FlowLuid", "ProjectLuid", "DocumentDataId",
					"PackagedFilesDataId", "Version", "DraftName", "UpdatedAt", "ProjectVizportalUrlId", "ProjectName", "FlowRevision", "IsVirtual",
					"CreatedAt", "PublishedAt", "FlowId", "IsEncrypted", "ContainerType", "ContainerLuid" } );
		internal_static_com_elverel_domain_content_protobuf_FlowParameters_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(33);
		// FlowParameters, at index 33, is the type that PublishFlowDraftRequest's FlowParameters
		// field points to. Its EmbedMode and ContainerType fields use the top-level enums of the
		// same names.
		internal_static_com_elverel_domain_content_protobuf_FlowParameters_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_FlowParameters_descriptor, new String[] { "ProjectLuid", "FlowName", "Description",
					"AllowOverwrite", "EmbedMode", "ContainerType", "ContainerLuid" } );
		internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(34);
		internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftRequest_descriptor, new String[] { "DraftLuid", "SessionId" } );
		internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(35);
		// An empty name array matches a message with no fields. The table is still built, so every
		// message descriptor here, this response included, has a matching table.
		internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_SessionCreatedForDraftResponse_descriptor, new String[] {});
		internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftRequest_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(36);
		internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftRequest_descriptor, new String[] { "DraftLuid", "SessionId" } );
		internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftResponse_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(37);
		// Index 37 is the last top-level message, so indices 0 through 37 cover all 38 top-level
		// messages, and FlowConnection's entry makes 39 descriptor and table pairs. A message
		// added to the descriptor text would need its own pair at its matching position.
		internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				internal_static_com_elverel_domain_content_protobuf_SessionRemovedForDraftResponse_descriptor, new String[] {} );
		com.google.protobuf.TimestampProto.getDescriptor();
	}
}
