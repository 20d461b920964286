package com.vallalor.authorization.v2;

import com.google.protobuf.ProtocolMessageEnum;

/**
 * Protobuf type {@code tableau.authorization.v2.Capability}
 */
public enum Capability
    implements ProtocolMessageEnum {
  /**
   * <code>READ = 0;</code>
   */
  READ(0),
  /**
   * <code>WRITE = 1;</code>
   */
  WRITE(1),
  /**
   * <code>FILTER = 2;</code>
   */
  FILTER(2),
  /**
   * <code>EXCLUDE = 3;</code>
   */
  EXCLUDE(3),
  /**
   * <code>KEEP_ONLY = 4;</code>
   */
  KEEP_ONLY(4),
  /**
   * <code>ADD_COMMENT = 5;</code>
   */
  ADD_COMMENT(5),
  /**
   * <code>VIEW_COMMENTS = 6;</code>
   */
  VIEW_COMMENTS(6),
  /**
   * <code>ADMINISTRATOR = 7;</code>
   */
  ADMINISTRATOR(7),
  /**
   * <code>CREATE_GROUPS = 8;</code>
   */
  CREATE_GROUPS(8),
  /**
   * <code>DELETE = 9;</code>
   */
  DELETE(9),
  /**
   * <code>CHANGE_PERMISSIONS = 10;</code>
   */
  CHANGE_PERMISSIONS(10),
  /**
   * <code>RENAME = 11;</code>
   */
  RENAME(11),
  /**
   * <code>TRANSFER_OWNERSHIP = 12;</code>
   */
  TRANSFER_OWNERSHIP(12),
  /**
   * <code>CHANGE_HIERARCHY = 13;</code>
   */
  CHANGE_HIERARCHY(13),
  /**
   * <code>PROJECT_LEADER = 14;</code>
   */
  PROJECT_LEADER(14),
  /**
   * <code>PUBLISH = 15;</code>
   */
  PUBLISH(15),
  /**
   * <code>SHARE_VIEW = 16;</code>
   */
  SHARE_VIEW(16),
  /**
   * <code>DRAW = 17;</code>
   */
  DRAW(17),
  /**
   * <code>ADD_TAG = 18;</code>
   */
  ADD_TAG(18),
  /**
   * <code>ADD_FAVORITE = 19;</code>
   */
  ADD_FAVORITE(19),
  /**
   * <code>SELECT = 20;</code>
   */
  SELECT(20),
  /**
   * <code>TOOLTIP = 21;</code>
   */
  TOOLTIP(21),
  /**
   * <code>HIGHLIGHT = 22;</code>
   */
  HIGHLIGHT(22),
  /**
   * <code>URL_LINK = 23;</code>
   */
  URL_LINK(23),
  /**
   * <code>CONTENT_ADMIN = 24;</code>
   */
  CONTENT_ADMIN(24),
  /**
   * <code>STATEFUL_URL = 25;</code>
   */
  STATEFUL_URL(25),
  /**
   * <code>CONNECT = 26;</code>
   */
  CONNECT(26),
  /**
   * <code>EXPORT_DATA = 27;</code>
   */
  EXPORT_DATA(27),
  /**
   * <code>EXPORT_IMAGE = 28;</code>
   */
  EXPORT_IMAGE(28),
  /**
   * <code>EXPORT_XML = 29;</code>
   */
  EXPORT_XML(29),
  /**
   * <code>VUD = 30;</code>
   */
  VUD(30),
  /**
   * <code>WEB_AUTHORING = 31;</code>
   */
  WEB_AUTHORING(31),
  /**
   * <code>INHERITED_PROJECT_LEADER = 32;</code>
   */
  INHERITED_PROJECT_LEADER(32),
  /**
   * <code>ADD_NEW_DATASOURCE = 33;</code>
   */
  ADD_NEW_DATASOURCE(33),
  /**
   * <code>CREATE_DATA_ALERT = 34;</code>
   */
  CREATE_DATA_ALERT(34),
  /**
   * <code>EXECUTE = 35;</code>
   */
  EXECUTE(35),
  /**
   * <code>WEB_AUTHORING_FOR_FLOWS = 36;</code>
   */
  WEB_AUTHORING_FOR_FLOWS(36),
  /**
   * <code>ASK_DATA = 37;</code>
   */
  ASK_DATA(37),
  /**
   * <code>CREATE = 38;</code>
   */
  CREATE(38),
  /**
   * <code>EDIT_PUBLISHED_CONNECTION = 39;</code>
   */
  EDIT_PUBLISHED_CONNECTION(39),
  /**
   * <code>PERSONAL_SPACE = 40;</code>
   */
  PERSONAL_SPACE(40),
  /**
   * <code>WRITE_PERSONAL_SPACE = 41;</code>
   */
  WRITE_PERSONAL_SPACE(41),
  /**
   * <code>XML_SAVE_AS = 42;</code>
   */
  XML_SAVE_AS(42),
  /**
   * <code>CREATE_REFRESH_METRICS = 43;</code>
   */
  CREATE_REFRESH_METRICS(43),
  /**
   * <code>EXPLAIN_DATA = 44;</code>
   */
  EXPLAIN_DATA(44),
  /**
   * <code>OPERATE_EDGE_POOL = 45;</code>
   */
  OPERATE_EDGE_POOL(45),
  /**
   * <code>CAN_VIEW_ALL_CONTENT = 46;</code>
   */
  CAN_VIEW_ALL_CONTENT(46),
  /**
   * <code>CAN_QUERY_OTHER_USERS = 47;</code>
   */
  CAN_QUERY_OTHER_USERS(47),
  /**
   * <code>VIZQL_DATA_API_ACCESS = 48;</code>
   */
  VIZQL_DATA_API_ACCESS(48),
  /**
   * <code>PULSE_METRIC_DEFINE = 49;</code>
   */
  PULSE_METRIC_DEFINE(49),
  /**
   * <code>ALLOW_EXTRACT_REFRESH = 50;</code>
   */
  ALLOW_EXTRACT_REFRESH(50),
  /**
   * <code>AI_ACCESS = 51;</code>
   */
  AI_ACCESS(51),
  /**
   * <code>FULL_DATA_QUERY = 52;</code>
   */
  FULL_DATA_QUERY(52),
  /**
   * Holds any wire number this enum does not declare. It must stay the last constant:
   * getValueDescriptor indexes the descriptor by ordinal(), and the descriptor has no entry for
   * this value. Its -1 is never returned by getNumber.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>READ = 0;</code>
   */
  public static final int READ_VALUE = 0;
  /**
   * <code>WRITE = 1;</code>
   */
  public static final int WRITE_VALUE = 1;
  /**
   * <code>FILTER = 2;</code>
   */
  public static final int FILTER_VALUE = 2;
  /**
   * <code>EXCLUDE = 3;</code>
   */
  public static final int EXCLUDE_VALUE = 3;
  /**
   * <code>KEEP_ONLY = 4;</code>
   */
  public static final int KEEP_ONLY_VALUE = 4;
  /**
   * <code>ADD_COMMENT = 5;</code>
   */
  public static final int ADD_COMMENT_VALUE = 5;
  /**
   * <code>VIEW_COMMENTS = 6;</code>
   */
  public static final int VIEW_COMMENTS_VALUE = 6;
  /**
   * <code>ADMINISTRATOR = 7;</code>
   */
  public static final int ADMINISTRATOR_VALUE = 7;
  /**
   * <code>CREATE_GROUPS = 8;</code>
   */
  public static final int CREATE_GROUPS_VALUE = 8;
  /**
   * <code>DELETE = 9;</code>
   */
  public static final int DELETE_VALUE = 9;
  /**
   * <code>CHANGE_PERMISSIONS = 10;</code>
   */
  public static final int CHANGE_PERMISSIONS_VALUE = 10;
  /**
   * <code>RENAME = 11;</code>
   */
  public static final int RENAME_VALUE = 11;
  /**
   * <code>TRANSFER_OWNERSHIP = 12;</code>
   */
  public static final int TRANSFER_OWNERSHIP_VALUE = 12;
  /**
   * <code>CHANGE_HIERARCHY = 13;</code>
   */
  public static final int CHANGE_HIERARCHY_VALUE = 13;
  /**
   * <code>PROJECT_LEADER = 14;</code>
   */
  public static final int PROJECT_LEADER_VALUE = 14;
  /**
   * <code>PUBLISH = 15;</code>
   */
  public static final int PUBLISH_VALUE = 15;
  /**
   * <code>SHARE_VIEW = 16;</code>
   */
  public static final int SHARE_VIEW_VALUE = 16;
  /**
   * <code>DRAW = 17;</code>
   */
  public static final int DRAW_VALUE = 17;
  /**
   * <code>ADD_TAG = 18;</code>
   */
  public static final int ADD_TAG_VALUE = 18;
  /**
   * <code>ADD_FAVORITE = 19;</code>
   */
  public static final int ADD_FAVORITE_VALUE = 19;
  /**
   * <code>SELECT = 20;</code>
   */
  public static final int SELECT_VALUE = 20;
  /**
   * <code>TOOLTIP = 21;</code>
   */
  public static final int TOOLTIP_VALUE = 21;
  /**
   * <code>HIGHLIGHT = 22;</code>
   */
  public static final int HIGHLIGHT_VALUE = 22;
  /**
   * <code>URL_LINK = 23;</code>
   */
  public static final int URL_LINK_VALUE = 23;
  /**
   * <code>CONTENT_ADMIN = 24;</code>
   */
  public static final int CONTENT_ADMIN_VALUE = 24;
  /**
   * <code>STATEFUL_URL = 25;</code>
   */
  public static final int STATEFUL_URL_VALUE = 25;
  /**
   * <code>CONNECT = 26;</code>
   */
  public static final int CONNECT_VALUE = 26;
  /**
   * <code>EXPORT_DATA = 27;</code>
   */
  public static final int EXPORT_DATA_VALUE = 27;
  /**
   * <code>EXPORT_IMAGE = 28;</code>
   */
  public static final int EXPORT_IMAGE_VALUE = 28;
  /**
   * <code>EXPORT_XML = 29;</code>
   */
  public static final int EXPORT_XML_VALUE = 29;
  /**
   * <code>VUD = 30;</code>
   */
  public static final int VUD_VALUE = 30;
  /**
   * <code>WEB_AUTHORING = 31;</code>
   */
  public static final int WEB_AUTHORING_VALUE = 31;
  /**
   * <code>INHERITED_PROJECT_LEADER = 32;</code>
   */
  public static final int INHERITED_PROJECT_LEADER_VALUE = 32;
  /**
   * <code>ADD_NEW_DATASOURCE = 33;</code>
   */
  public static final int ADD_NEW_DATASOURCE_VALUE = 33;
  /**
   * <code>CREATE_DATA_ALERT = 34;</code>
   */
  public static final int CREATE_DATA_ALERT_VALUE = 34;
  /**
   * <code>EXECUTE = 35;</code>
   */
  public static final int EXECUTE_VALUE = 35;
  /**
   * <code>WEB_AUTHORING_FOR_FLOWS = 36;</code>
   */
  public static final int WEB_AUTHORING_FOR_FLOWS_VALUE = 36;
  /**
   * <code>ASK_DATA = 37;</code>
   */
  public static final int ASK_DATA_VALUE = 37;
  /**
   * <code>CREATE = 38;</code>
   */
  public static final int CREATE_VALUE = 38;
  /**
   * <code>EDIT_PUBLISHED_CONNECTION = 39;</code>
   */
  public static final int EDIT_PUBLISHED_CONNECTION_VALUE = 39;
  /**
   * <code>PERSONAL_SPACE = 40;</code>
   */
  public static final int PERSONAL_SPACE_VALUE = 40;
  /**
   * <code>WRITE_PERSONAL_SPACE = 41;</code>
   */
  public static final int WRITE_PERSONAL_SPACE_VALUE = 41;
  /**
   * <code>XML_SAVE_AS = 42;</code>
   */
  public static final int XML_SAVE_AS_VALUE = 42;
  /**
   * <code>CREATE_REFRESH_METRICS = 43;</code>
   */
  public static final int CREATE_REFRESH_METRICS_VALUE = 43;
  /**
   * <code>EXPLAIN_DATA = 44;</code>
   */
  public static final int EXPLAIN_DATA_VALUE = 44;
  /**
   * <code>OPERATE_EDGE_POOL = 45;</code>
   */
  public static final int OPERATE_EDGE_POOL_VALUE = 45;
  /**
   * <code>CAN_VIEW_ALL_CONTENT = 46;</code>
   */
  public static final int CAN_VIEW_ALL_CONTENT_VALUE = 46;
  /**
   * <code>CAN_QUERY_OTHER_USERS = 47;</code>
   */
  public static final int CAN_QUERY_OTHER_USERS_VALUE = 47;
  /**
   * <code>VIZQL_DATA_API_ACCESS = 48;</code>
   */
  public static final int VIZQL_DATA_API_ACCESS_VALUE = 48;
  /**
   * <code>PULSE_METRIC_DEFINE = 49;</code>
   */
  public static final int PULSE_METRIC_DEFINE_VALUE = 49;
  /**
   * <code>ALLOW_EXTRACT_REFRESH = 50;</code>
   */
  public static final int ALLOW_EXTRACT_REFRESH_VALUE = 50;
  /**
   * <code>AI_ACCESS = 51;</code>
   */
  public static final int AI_ACCESS_VALUE = 51;
  /**
   * <code>FULL_DATA_QUERY = 52;</code>
   */
  public static final int FULL_DATA_QUERY_VALUE = 52;


  /**
   * Gives the wire number of a declared value. For example, WRITE gives 1. It throws for
   * UNRECOGNIZED, so code that may hold that value must check for it before calling.
   */
  public final int getNumber() {
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static Capability valueOf(int value) {
    // Behaves exactly like forNumber, including returning null for numbers it does not know.
    return forNumber(value);
  }

  /**
   * @param value The numeric wire value of the corresponding enum entry.
   * @return The enum associated with the given numeric wire value.
   */
  public static Capability forNumber(int value) {
    // Maps a wire number back to its constant. Every number from 0 to 52 has a case. Adding a
    // constant needs a case here, a matching _VALUE field, and a matching descriptor entry.
    switch (value) {
      case 0: return READ;
      case 1: return WRITE;
      case 2: return FILTER;
      case 3: return EXCLUDE;
      case 4: return KEEP_ONLY;
      case 5: return ADD_COMMENT;
      case 6: return VIEW_COMMENTS;
      case 7: return ADMINISTRATOR;
      case 8: return CREATE_GROUPS;
      case 9: return DELETE;
      case 10: return CHANGE_PERMISSIONS;
      case 11: return RENAME;
      case 12: return TRANSFER_OWNERSHIP;
      case 13: return CHANGE_HIERARCHY;
      case 14: return PROJECT_LEADER;
      case 15: return PUBLISH;
      case 16: return SHARE_VIEW;
      case 17: return DRAW;
      case 18: return ADD_TAG;
      case 19: return ADD_FAVORITE;
      case 20: return SELECT;
      case 21: return TOOLTIP;
      case 22: return HIGHLIGHT;
      case 23: return URL_LINK;
      case 24: return CONTENT_ADMIN;
      case 25: return STATEFUL_URL;
      case 26: return CONNECT;
      case 27: return EXPORT_DATA;
      case 28: return EXPORT_IMAGE;
      case 29: return EXPORT_XML;
      case 30: return VUD;
      case 31: return WEB_AUTHORING;
      case 32: return INHERITED_PROJECT_LEADER;
      case 33: return ADD_NEW_DATASOURCE;
      case 34: return CREATE_DATA_ALERT;
      case 35: return EXECUTE;
      case 36: return WEB_AUTHORING_FOR_FLOWS;
      case 37: return ASK_DATA;
      case 38: return CREATE;
      case 39: return EDIT_PUBLISHED_CONNECTION;
      case 40: return PERSONAL_SPACE;
      case 41: return WRITE_PERSONAL_SPACE;
      case 42: return XML_SAVE_AS;
      case 43: return CREATE_REFRESH_METRICS;
      case 44: return EXPLAIN_DATA;
      case 45: return OPERATE_EDGE_POOL;
      case 46: return CAN_VIEW_ALL_CONTENT;
      case 47: return CAN_QUERY_OTHER_USERS;
      case 48: return VIZQL_DATA_API_ACCESS;
      case 49: return PULSE_METRIC_DEFINE;
      case 50: return ALLOW_EXTRACT_REFRESH;
      case 51: return AI_ACCESS;
      case 52: return FULL_DATA_QUERY;
      // Numbers that are not declared give null, not UNRECOGNIZED. For example, forNumber(53) and
      // forNumber(-1) both return null, so the caller decides how to treat them.
      default: return null;
    }
  }

  /**
   * Exposes the number-to-constant lookup that the protobuf runtime uses when it reads enum
   * fields.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<Capability>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Delegates to forNumber, so it has the same null result for numbers that are not declared.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      Capability> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<Capability>() {
          public Capability findValueByNumber(int number) {
            return Capability.forNumber(number);
          }
        };

  public final com.google.protobuf.Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    // UNRECOGNIZED has no descriptor entry, and its ordinal would index past the end of the value
    // list.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalStateException(
          "Can't get the descriptor of an unrecognized enum value.");
    }
    // Relies on the constants being declared in the same order as the descriptor's values.
    // Reordering the constants would return the wrong descriptor.
    return getDescriptor().getValues().get(ordinal());
  }
  public final com.google.protobuf.Descriptors.EnumDescriptor
      getDescriptorForType() {
    return getDescriptor();
  }
  /**
   * Relies on this enum being at position 0 in the file's list of enum types.
   */
  public static final com.google.protobuf.Descriptors.EnumDescriptor
      getDescriptor() {
    return com.vallalor.authorization.v2.CapabilityOuterClass.getDescriptor().getEnumTypes().get(0);
  }

  /**
   * Cached because values() returns a new copy on every call. The array also contains UNRECOGNIZED
   * in its last slot, but valueOf only indexes it with positions taken from the descriptor.
   */
  private static final Capability[] VALUES = values();

  /**
   * Maps a descriptor back to its constant using the descriptor's position. This is the inverse of
   * getValueDescriptor.
   */
  public static Capability valueOf(
      com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
    // Reference comparison: a value descriptor that belongs to any other enum type is rejected.
    if (desc.getType() != getDescriptor()) {
      throw new java.lang.IllegalArgumentException(
        "EnumValueDescriptor is not for this type.");
    }
    // A descriptor index of -1 does not name a declared value. Mapping it to UNRECOGNIZED here
    // avoids indexing the array with -1.
    if (desc.getIndex() == -1) {
      return UNRECOGNIZED;
    }
    return VALUES[desc.getIndex()];
  }

  /**
   * The wire number given in the constructor. UNRECOGNIZED stores -1 here, but getNumber never
   * exposes it.
   */
  private final int value;

  private Capability(int value) {
    this.value = value;
  }
}
