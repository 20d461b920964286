/*
 * Defines one immutable telemetry event type for a bridge job, plus the metadata that describes
 * each of its attributes and a builder that Jackson and callers use to create it. Callers or
 * Jackson fill a BridgeJobBuilder, and build() passes all values positionally to the
 * package-private constructor. The constructor first hands the shared event attributes to
 * AbstractCeppSiteEvent. Then, unless the outcome is a non-success, it checks each job attribute
 * against its static CeppEventAttributeMetadata before storing it. The event-level metadata,
 * including which attributes are hidden from customers, is shared by every instance through
 * getEventMetadata.
 */
package com.elverel.cepp.javasdk.dtos;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.elverel.cepp.javasdk.InvalidCeppEventAttributeException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.ToString;

/**
 * Lombok generates the getters and a toString that also includes the superclass output. Jackson
 * deserializes through BridgeJobBuilder: it creates the builder, calls the builder method named
 * for each JSON key, and then calls build().
 */
@Getter
@ToString(callSuper = true)
@JsonDeserialize(builder = BridgeJob.BridgeJobBuilder.class)
public final class BridgeJob extends AbstractCeppSiteEvent {

  /**
   * This is one of four required attributes; the other three are siteName,
   * bridgeClientComputerName and bridgeClientVersion. The pattern accepts an 8-4-4-4-12 grouping
   * of hex digits in either case, so "3f2a9c1e-7b4d-4e8a-9c2f-1a2b3c4d5e6f" matches but the same
   * text without dashes or wrapped in braces does not.
   */
  private static final CeppEventAttributeMetadata JOB_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Job Luid")
          .name("jobLuid")
          .required(true)
          .schemaType("string")
          .comment("Job luid of the job.")
          .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
          .build();

  /**
   * The schema type "integer" corresponds to the Integer field m_jobId. No pattern is given, so
   * validation here has only the optional flag to go on.
   */
  private static final CeppEventAttributeMetadata JOB_ID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Job ID")
          .name("jobId")
          .required(false)
          .schemaType("integer")
          .comment("ID of the job.")
          .build();

  /**
   * Stored as free text; no pattern limits which state names are accepted.
   */
  private static final CeppEventAttributeMetadata EVENT_STATE_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Event State")
          .name("eventState")
          .required(false)
          .schemaType("string")
          .comment("State of the job.")
          .build();

  /**
   * The schema type "long" matches the Long field, and the comment gives the unit as milliseconds.
   * A negative value is not rejected by anything in this metadata.
   */
  private static final CeppEventAttributeMetadata DURATION_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Duration")
          .name("duration")
          .required(false)
          .schemaType("long")
          .comment("Duration of the job in MS.")
          .build();

  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_OWNER_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Owner Name")
          .name("bridgeClientOwnerName")
          .required(false)
          .schemaType("string")
          .comment("User who created the bridge client.")
          .build();

  /**
   * This attribute is optional but still carries the same hex-group pattern as jobLuid, so the
   * pattern is handed to the validator whenever a value is supplied.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_OWNER_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Owner Luid")
          .name("bridgeClientOwnerLuid")
          .required(false)
          .schemaType("string")
          .comment("User Luid who created the bridge client.")
          .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
          .build();

  /**
   * This is required even though siteId below is optional, so an event can carry a site name
   * without an ID but not the reverse.
   */
  private static final CeppEventAttributeMetadata SITE_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Site Name")
          .name("siteName")
          .required(true)
          .schemaType("string")
          .comment("Site name of the job.")
          .build();

  private static final CeppEventAttributeMetadata SITE_ID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Site ID")
          .name("siteId")
          .required(false)
          .schemaType("string")
          .comment("Site the agent is registered to.")
          .build();

  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_COMPUTER_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Computer Name")
          .name("bridgeClientComputerName")
          .required(true)
          .schemaType("string")
          .comment("The computer name for the bridge client.")
          .build();

  /**
   * This uses the same 8-4-4-4-12 hex pattern as the other Luid attributes, with the attribute
   * left optional.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_DEVICE_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Device Luid")
          .name("bridgeClientDeviceLuid")
          .required(false)
          .schemaType("string")
          .comment("Device Luid of the client host.")
          .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
          .build();

  private static final CeppEventAttributeMetadata POOL_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Pool Name")
          .name("poolName")
          .required(false)
          .schemaType("string")
          .comment("Name of the pool the bridge client is assigned to.")
          .build();

  private static final CeppEventAttributeMetadata POOL_ID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Pool ID")
          .name("poolId")
          .required(false)
          .schemaType("string")
          .comment("ID of the pool the bridge client is assigned to.")
          .build();

  /**
   * The pattern requires either five digits or the literal "main", followed by three dot-separated
   * groups of 2, 4 and 4 digits. So "12345.01.0002.0003" and "main.01.0002.0003" match, while
   * "1234.01.0002.0003" (four digits) and "12345.1.0002.0003" (one-digit second group) do not.
   */
  private static final CeppEventAttributeMetadata BRIDGE_CLIENT_VERSION_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Bridge Client Version")
          .name("bridgeClientVersion")
          .required(true)
          .schemaType("string")
          .comment("Version of the bridge client")
          .validationRegex("^(\\d{5}|main)\\.\\d{2}\\.\\d{4}\\.\\d{4}$")
          .build();

  /**
   * This is optional, but when present it is checked against the same hex-group pattern as the
   * other Luid attributes. Its comment ties its meaning to objType.
   */
  private static final CeppEventAttributeMetadata OBJ_LUID_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Object Luid")
          .name("objLuid")
          .required(false)
          .schemaType("string")
          .comment("Some tasks are specific to a particular workbook or datasource. In "
              + "such cases, the object_luid is the primary key of the relevant item, in either the "
              + "workbooks or datasources tables, as indicated by obj_type.")
          .validationRegex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
          .build();

  /**
   * The allowed values 'Workbook' and 'Datasource' appear only in the comment text; no pattern
   * enforces them, so any string is accepted.
   */
  private static final CeppEventAttributeMetadata OBJ_TYPE_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Object Type")
          .name("objType")
          .required(false)
          .schemaType("string")
          .comment("One of either 'Workbook' or 'Datasource'. "
              + "Used in conjuction with obj_luid, as described there.")
          .build();

  private static final CeppEventAttributeMetadata OBJ_NAME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Object Name")
          .name("objName")
          .required(false)
          .schemaType("string")
          .comment("The name of the associated object. "
              + "Used in conjuction with obj_luid, as described there.")
          .build();

  private static final CeppEventAttributeMetadata OBJ_REPOSITORY_URL_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Object Repository URL")
          .name("objRepositoryUrl")
          .required(false)
          .schemaType("string")
          .comment("A unique name for the associated workbook "
              + "or datasource, derived from the ASCII characters in the name, which can be "
              + "used in URLs to refer to this object.")
          .build();

  /**
   * The schema type is string, so values such as "1.1" are kept as text and no numeric or
   * increment check is implied here.
   */
  private static final CeppEventAttributeMetadata OBJ_REVISION_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Object Revision")
          .name("objRevision")
          .required(false)
          .schemaType("string")
          .comment("Starts with 1.0 and increments by 0.1 with each republication.")
          .build();

  private static final CeppEventAttributeMetadata JOB_TYPE_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Job Type")
          .name("jobType")
          .required(false)
          .schemaType("string")
          .comment("Type of job operation performed")
          .build();

  private static final CeppEventAttributeMetadata NOTES_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Notes")
          .name("notes")
          .required(false)
          .schemaType("string")
          .comment("Notes of the job.")
          .build();

  /**
   * The value is kept as a plain string with no pattern, so no time format is checked.
   */
  private static final CeppEventAttributeMetadata SCHEDULED_START_TIME_ATTRIBUTE_METADATA =
      CeppEventAttributeMetadata.builder()
          .displayName("Scheduled Start Time")
          .name("scheduledStartTime")
          .required(false)
          .schemaType("string")
          .comment("The scheduled start time of the job")
          .build();

  /**
   * This must be declared above EVENT_METADATA. Static initializers run in textual order, so the
   * set has to be built before the event metadata builder reads it; otherwise null would be
   * passed.
   */
  private static final Set<String> TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES
      = tolCustomerNonAccessibleAttributesUnmodifiableSet();

  /**
   * This is the event-level descriptor returned by getEventMetadata: category, type and version,
   * plus online/server applicability and access flags. It also holds the set of attribute names
   * that are withheld from customers.
   */
  private static final CeppEventMetadata EVENT_METADATA = CeppEventMetadata.builder()
      .eventCategory("proactive_monitoring")
      .eventType("bridge_job")
      .eventVersion("0.1")
      .applicableToOnline(true)
      .applicableToServer(false)
      .customerAccessible(true)
      .internalAccessible(false)
      .comment("Bridge job events")
      .tolCustomerNonAccessibleAttributes(TOL_CUSTOMER_NON_ACCESSIBLE_ATTRIBUTES)
      .build();

  @JsonProperty("jobLuid")
  private final String m_jobLuid;

  /**
   * The boxed Integer lets an absent job ID stay null instead of defaulting to 0.
   */
  @JsonProperty("jobId")
  private final Integer m_jobId;

  @JsonProperty("eventState")
  private final String m_eventState;

  /**
   * The type is Long rather than long, so a missing duration is null and is not confused with a
   * duration of zero.
   */
  @JsonProperty("duration")
  private final Long m_duration;

  @JsonProperty("bridgeClientOwnerName")
  private final String m_bridgeClientOwnerName;

  @JsonProperty("bridgeClientOwnerLuid")
  private final String m_bridgeClientOwnerLuid;

  @JsonProperty("siteName")
  private final String m_siteName;

  @JsonProperty("siteId")
  private final String m_siteId;

  @JsonProperty("bridgeClientComputerName")
  private final String m_bridgeClientComputerName;

  @JsonProperty("bridgeClientDeviceLuid")
  private final String m_bridgeClientDeviceLuid;

  @JsonProperty("poolName")
  private final String m_poolName;

  @JsonProperty("poolId")
  private final String m_poolId;

  @JsonProperty("bridgeClientVersion")
  private final String m_bridgeClientVersion;

  @JsonProperty("objLuid")
  private final String m_objLuid;

  @JsonProperty("objType")
  private final String m_objType;

  @JsonProperty("objName")
  private final String m_objName;

  @JsonProperty("objRepositoryUrl")
  private final String m_objRepositoryUrl;

  @JsonProperty("objRevision")
  private final String m_objRevision;

  @JsonProperty("jobType")
  private final String m_jobType;

  @JsonProperty("notes")
  private final String m_notes;

  @JsonProperty("scheduledStartTime")
  private final String m_scheduledStartTime;


  /**
   * This builds the withheld-attribute set once during class initialization. The single name it
   * adds is serviceName, an attribute passed to the superclass rather than one of this class's own
   * fields.
   */
  private static Set<String> tolCustomerNonAccessibleAttributesUnmodifiableSet() {
    // The HashSet stays local, so the unmodifiable view returned below is the only reference to it
    // that escapes.
    Set<String> noAccess = new HashSet<>();

    noAccess.add("serviceName");

    // Wrapping the set keeps the shared static metadata from being changed through the set handed
    // to the event metadata builder.
    return Collections.unmodifiableSet(noAccess);
  }

  /**
   * Only build() in the nested builder calls this package-private constructor. The arguments are
   * the twelve shared event attributes followed by the twenty-one job attributes, in the order the
   * fields are declared. Every field is final, so each branch below must assign every field
   * exactly once; a newly added attribute needs a parameter, a field, an assignment in both
   * branches, metadata, a getter and a builder property.
   */
  BridgeJob(final Integer actorUserId, final String eventTime,
      final Integer initiatingUserId, final String serviceName, final String siteLuid,
      final String actorUserLuid, final String initiatingUserLuid, final String licensingRoleName,
      final Integer siteRoleId, final Integer systemAdminLevel, final String eventOutcome,
      final String eventOutcomeReason,
      final String jobLuid, final Integer jobId, final String eventState, final Long duration,
      final String bridgeClientOwnerName, final String bridgeClientOwnerLuid, final String
      siteName, final String siteId, final String bridgeClientComputerName,
      final String bridgeClientDeviceLuid, final String poolName, final String poolId,
      final String bridgeClientVersion, final String objLuid, final String objType, final String
      objName, final String objRepositoryUrl, final String objRevision, final String jobType,
      final String notes, final String scheduledStartTime)
      throws InvalidCeppEventAttributeException {

    // The superclass is constructed first, as Java requires, and receives eventOutcome as well.
    // This class then reads eventOutcome again itself to choose a branch.
    super(actorUserId, eventTime, initiatingUserId, serviceName, siteLuid, actorUserLuid,
        initiatingUserLuid, licensingRoleName, siteRoleId, systemAdminLevel, eventOutcome,
        eventOutcomeReason);

    // Attributes are validated only when the outcome is missing or a success
    if (eventOutcome != null && !eventOutcome.equalsIgnoreCase("success")) {
      // This branch runs for any non-null outcome other than "success" in any letter case, for
      // example "failure" or "ERROR". Values are stored as given, so required attributes may be
      // null and Luid or version strings may be any format.
      m_jobLuid = jobLuid;
      m_jobId = jobId;
      m_eventState = eventState;
      m_duration = duration;
      m_bridgeClientOwnerName = bridgeClientOwnerName;
      m_bridgeClientOwnerLuid = bridgeClientOwnerLuid;
      m_siteName = siteName;
      m_siteId = siteId;
      m_bridgeClientComputerName = bridgeClientComputerName;
      m_bridgeClientDeviceLuid = bridgeClientDeviceLuid;
      m_poolName = poolName;
      m_poolId = poolId;
      m_bridgeClientVersion = bridgeClientVersion;
      m_objLuid = objLuid;
      m_objType = objType;
      m_objName = objName;
      m_objRepositoryUrl = objRepositoryUrl;
      m_objRevision = objRevision;
      m_jobType = jobType;
      m_notes = notes;
      m_scheduledStartTime = scheduledStartTime;
    } else {
      // This branch runs when eventOutcome is null or equals "success" ignoring case, so "Success"
      // takes this path. Each value goes through ICeppValidatedAttributes.validateAttribute
      // together with its metadata, and the returned value is stored. Attributes are checked in
      // declaration order, so an InvalidCeppEventAttributeException from one means the later ones
      // are never evaluated and no object is created.
      m_jobLuid = ICeppValidatedAttributes
          .validateAttribute(jobLuid, getJobLuidAttributeMetadata());
      m_jobId = ICeppValidatedAttributes
          .validateAttribute(jobId, getJobIdAttributeMetadata());
      m_eventState = ICeppValidatedAttributes
          .validateAttribute(eventState, getEventStateAttributeMetadata());
      m_duration = ICeppValidatedAttributes
          .validateAttribute(duration, getDurationAttributeMetadata());
      m_bridgeClientOwnerName = ICeppValidatedAttributes
          .validateAttribute(bridgeClientOwnerName, getBridgeClientOwnerNameAttributeMetadata());
      m_bridgeClientOwnerLuid = ICeppValidatedAttributes
          .validateAttribute(bridgeClientOwnerLuid, getBridgeClientOwnerLuidAttributeMetadata());
      m_siteName = ICeppValidatedAttributes
          .validateAttribute(siteName, getSiteNameAttributeMetadata());
      m_siteId = ICeppValidatedAttributes
          .validateAttribute(siteId, getSiteIdAttributeMetadata());
      // This call and the next are split across lines only because they are long; they behave like
      // the other validateAttribute calls.
      m_bridgeClientComputerName = ICeppValidatedAttributes
          .validateAttribute(bridgeClientComputerName,
              getBridgeClientComputerNameAttributeMetadata());
      m_bridgeClientDeviceLuid = ICeppValidatedAttributes
          .validateAttribute(bridgeClientDeviceLuid,
              getBridgeClientDeviceLuidAttributeMetadata());
      m_poolName = ICeppValidatedAttributes
          .validateAttribute(poolName, getPoolNameAttributeMetadata());
      m_poolId = ICeppValidatedAttributes
          .validateAttribute(poolId, getPoolIdAttributeMetadata());
      m_bridgeClientVersion = ICeppValidatedAttributes
          .validateAttribute(bridgeClientVersion, getBridgeClientVersionAttributeMetadata());
      m_objLuid = ICeppValidatedAttributes
          .validateAttribute(objLuid, getObjLuidAttributeMetadata());
      m_objType = ICeppValidatedAttributes
          .validateAttribute(objType, getObjTypeAttributeMetadata());
      m_objName = ICeppValidatedAttributes
          .validateAttribute(objName, getObjNameAttributeMetadata());
      m_objRepositoryUrl = ICeppValidatedAttributes
          .validateAttribute(objRepositoryUrl, getObjRepositoryUrlAttributeMetadata());
      m_objRevision = ICeppValidatedAttributes
          .validateAttribute(objRevision, getObjRevisionAttributeMetadata());
      m_jobType = ICeppValidatedAttributes
          .validateAttribute(jobType, getJobTypeAttributeMetadata());
      m_notes = ICeppValidatedAttributes
          .validateAttribute(notes, getNotesAttributeMetadata());
      m_scheduledStartTime = ICeppValidatedAttributes
          .validateAttribute(scheduledStartTime, getScheduledStartTimeAttributeMetadata());
    }

  }

  @JsonIgnore
  public CeppEventAttributeMetadata getJobLuidAttributeMetadata() {
    return JOB_LUID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getJobIdAttributeMetadata() {
    return JOB_ID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getEventStateAttributeMetadata() {
    return EVENT_STATE_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getDurationAttributeMetadata() {
    return DURATION_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientOwnerNameAttributeMetadata() {
    return BRIDGE_CLIENT_OWNER_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientOwnerLuidAttributeMetadata() {
    return BRIDGE_CLIENT_OWNER_LUID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getSiteNameAttributeMetadata() {
    return SITE_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getSiteIdAttributeMetadata() {
    return SITE_ID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientComputerNameAttributeMetadata() {
    return BRIDGE_CLIENT_COMPUTER_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientDeviceLuidAttributeMetadata() {
    return BRIDGE_CLIENT_DEVICE_LUID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getPoolNameAttributeMetadata() {
    return POOL_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getPoolIdAttributeMetadata() {
    return POOL_ID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getBridgeClientVersionAttributeMetadata() {
    return BRIDGE_CLIENT_VERSION_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getObjLuidAttributeMetadata() {
    return OBJ_LUID_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getObjTypeAttributeMetadata() {
    return OBJ_TYPE_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getObjNameAttributeMetadata() {
    return OBJ_NAME_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getObjRepositoryUrlAttributeMetadata() {
    return OBJ_REPOSITORY_URL_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getObjRevisionAttributeMetadata() {
    return OBJ_REVISION_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getJobTypeAttributeMetadata() {
    return JOB_TYPE_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getNotesAttributeMetadata() {
    return NOTES_ATTRIBUTE_METADATA;
  }

  @JsonIgnore
  public CeppEventAttributeMetadata getScheduledStartTimeAttributeMetadata() {
    return SCHEDULED_START_TIME_ATTRIBUTE_METADATA;
  }

  /**
   * Every instance returns the same EVENT_METADATA, so the bridge_job type, category and access
   * settings cannot differ between events.
   */
  @Override
  public CeppEventMetadata getEventMetadata() {
    return EVENT_METADATA;
  }

  /**
   * This is the public way to start building an event, since the builder's own constructor is
   * package-private.
   */
  public static BridgeJobBuilder builder() {
    return new BridgeJobBuilder();
  }

  /**
   * An empty withPrefix lets Jackson map a JSON key such as "jobLuid" directly to the method
   * jobLuid(...). Ignoring "metadata" means that key in input is skipped rather than treated as an
   * unknown property.
   */
  @JsonPOJOBuilder(withPrefix = "")
  @JsonIgnoreProperties(value = {"metadata"})
  public static class BridgeJobBuilder
      extends AbstractCeppSiteEvent.AbstractCeppEventBuilder<BridgeJob> {

    // All builder fields start as null, and any property that is never set reaches the constructor
    // as null. For a required attribute that matters only when the outcome is null or a success.
    private String jobLuid;
    private Integer jobId;
    private String eventState;
    private Long duration;
    private String bridgeClientOwnerName;
    private String bridgeClientOwnerLuid;
    private String siteName;
    private String siteId;
    private String bridgeClientComputerName;
    private String bridgeClientDeviceLuid;
    private String poolName;
    private String poolId;
    private String bridgeClientVersion;
    private String objLuid;
    private String objType;
    private String objName;
    private String objRepositoryUrl;
    private String objRevision;
    private String jobType;
    private String notes;
    private String scheduledStartTime;

    // This is package-private so that outside code obtains a builder through BridgeJob.builder();
    // Jackson can still instantiate it for deserialization.
    BridgeJobBuilder() {}

    // Each override of an inherited setter assigns the base builder's field but narrows the return
    // type to BridgeJobBuilder. That lets a chain such as builder().actorUserId(1).jobLuid(...)
    // reach the job-specific setters without a cast.
    @Override
    @JsonProperty("actorUserId")
    public BridgeJobBuilder actorUserId(final Integer actorUserId) {
      this.actorUserId = actorUserId;
      return this;
    }

    @Override
    @JsonProperty("eventTime")
    public BridgeJobBuilder eventTime(final String eventTime) {
      this.eventTime = eventTime;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserId")
    public BridgeJobBuilder initiatingUserId(final Integer initiatingUserId) {
      this.initiatingUserId = initiatingUserId;
      return this;
    }

    @Override
    @JsonProperty("serviceName")
    public BridgeJobBuilder serviceName(final String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    @Override
    @JsonProperty("siteLuid")
    public BridgeJobBuilder siteLuid(final String siteLuid) {
      this.siteLuid = siteLuid;
      return this;
    }

    @Override
    @JsonProperty("actorUserLuid")
    public BridgeJobBuilder actorUserLuid(final String actorUserLuid) {
      this.actorUserLuid = actorUserLuid;
      return this;
    }

    @Override
    @JsonProperty("initiatingUserLuid")
    public BridgeJobBuilder initiatingUserLuid(final String initiatingUserLuid) {
      this.initiatingUserLuid = initiatingUserLuid;
      return this;
    }

    @Override
    @JsonProperty("licensingRoleName")
    public BridgeJobBuilder licensingRoleName(final String licensingRoleName) {
      this.licensingRoleName = licensingRoleName;
      return this;
    }

    @Override
    @JsonProperty("siteRoleId")
    public BridgeJobBuilder siteRoleId(final Integer siteRoleId) {
      this.siteRoleId = siteRoleId;
      return this;
    }

    @Override
    @JsonProperty("systemAdminLevel")
    public BridgeJobBuilder systemAdminLevel(final Integer systemAdminLevel) {
      this.systemAdminLevel = systemAdminLevel;
      return this;
    }

    // The outcome set here decides, in the constructor, whether the job attributes are validated
    // or stored unchecked.
    @Override
    @JsonProperty("eventOutcome")
    public BridgeJobBuilder eventOutcome(final String eventOutcome) {
      this.eventOutcome = eventOutcome;
      return this;
    }

    @Override
    @JsonProperty("eventOutcomeReason")
    public BridgeJobBuilder eventOutcomeReason(final String eventOutcomeReason) {
      this.eventOutcomeReason = eventOutcomeReason;
      return this;
    }

    // Setters store values without checking them, and calling one twice keeps only the last value.
    // All checking happens in the constructor once build() is called.
    @JsonProperty("jobLuid")
    public BridgeJobBuilder jobLuid(final String jobLuid) {
      this.jobLuid = jobLuid;
      return this;
    }

    @JsonProperty("jobId")
    public BridgeJobBuilder jobId(final Integer jobId) {
      this.jobId = jobId;
      return this;
    }

    @JsonProperty("eventState")
    public BridgeJobBuilder eventState(final String eventState) {
      this.eventState = eventState;
      return this;
    }

    // The duration is boxed so that Jackson can leave it null when the key is absent, matching the
    // Long field on the event.
    @JsonProperty("duration")
    public BridgeJobBuilder duration(final Long duration) {
      this.duration = duration;
      return this;
    }

    @JsonProperty("bridgeClientOwnerName")
    public BridgeJobBuilder bridgeClientOwnerName(final String bridgeClientOwnerName) {
      this.bridgeClientOwnerName = bridgeClientOwnerName;
      return this;
    }

    @JsonProperty("bridgeClientOwnerLuid")
    public BridgeJobBuilder bridgeClientOwnerLuid(final String bridgeClientOwnerLuid) {
      this.bridgeClientOwnerLuid = bridgeClientOwnerLuid;
      return this;
    }

    @JsonProperty("siteName")
    public BridgeJobBuilder siteName(final String siteName) {
      this.siteName = siteName;
      return this;
    }

    @JsonProperty("siteId")
    public BridgeJobBuilder siteId(final String siteId) {
      this.siteId = siteId;
      return this;
    }

    @JsonProperty("bridgeClientComputerName")
    public BridgeJobBuilder bridgeClientComputerName(final String bridgeClientComputerName) {
      this.bridgeClientComputerName = bridgeClientComputerName;
      return this;
    }

    @JsonProperty("bridgeClientDeviceLuid")
    public BridgeJobBuilder bridgeClientDeviceLuid(final String bridgeClientDeviceLuid) {
      this.bridgeClientDeviceLuid = bridgeClientDeviceLuid;
      return this;
    }

    @JsonProperty("poolName")
    public BridgeJobBuilder poolName(final String poolName) {
      this.poolName = poolName;
      return this;
    }

    @JsonProperty("poolId")
    public BridgeJobBuilder poolId(final String poolId) {
      this.poolId = poolId;
      return this;
    }

    // A malformed version is accepted here and rejected only later, in build(), when the outcome
    // is null or a success.
    @JsonProperty("bridgeClientVersion")
    public BridgeJobBuilder bridgeClientVersion(final String bridgeClientVersion) {
      this.bridgeClientVersion = bridgeClientVersion;
      return this;
    }

    @JsonProperty("objLuid")
    public BridgeJobBuilder objLuid(final String objLuid) {
      this.objLuid = objLuid;
      return this;
    }

    @JsonProperty("objType")
    public BridgeJobBuilder objType(final String objType) {
      this.objType = objType;
      return this;
    }

    @JsonProperty("objName")
    public BridgeJobBuilder objName(final String objName) {
      this.objName = objName;
      return this;
    }

    @JsonProperty("objRepositoryUrl")
    public BridgeJobBuilder objRepositoryUrl(final String objRepositoryUrl) {
      this.objRepositoryUrl = objRepositoryUrl;
      return this;
    }

    @JsonProperty("objRevision")
    public BridgeJobBuilder objRevision(final String objRevision) {
      this.objRevision = objRevision;
      return this;
    }

    @JsonProperty("jobType")
    public BridgeJobBuilder jobType(final String jobType) {
      this.jobType = jobType;
      return this;
    }

    @JsonProperty("notes")
    public BridgeJobBuilder notes(final String notes) {
      this.notes = notes;
      return this;
    }

    @JsonProperty("scheduledStartTime")
    public BridgeJobBuilder scheduledStartTime(final String scheduledStartTime) {
      this.scheduledStartTime = scheduledStartTime;
      return this;
    }

    // Jackson calls this method after applying the JSON keys, and callers call it after chaining
    // setters. Any exception raised by the constructor's validation reaches whoever called
    // build().
    @Override
    public BridgeJob build() {
      // The arguments are positional and many are Strings, so swapping two of them still compiles
      // but stores values in the wrong fields. The order must match the constructor's parameter
      // list exactly.
      return new BridgeJob(actorUserId, eventTime, initiatingUserId, serviceName, siteLuid,
          actorUserLuid, initiatingUserLuid, licensingRoleName, siteRoleId, systemAdminLevel,
          eventOutcome, eventOutcomeReason, jobLuid, jobId, eventState, duration,
          bridgeClientOwnerName, bridgeClientOwnerLuid, siteName, siteId, bridgeClientComputerName,
          bridgeClientDeviceLuid, poolName, poolId, bridgeClientVersion, objLuid, objType,
          objName, objRepositoryUrl, objRevision, jobType, notes, scheduledStartTime);
    }
  }

}
