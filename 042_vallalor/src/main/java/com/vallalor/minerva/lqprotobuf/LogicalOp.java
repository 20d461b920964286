/*
 * Holds a tagged choice among seventeen operator messages (aggregate, analytic, domain, join and
 * so on up to grouping sets), with at most one member set at a time. An immutable LogicalOp keeps
 * the chosen member in content_ and that member's field number in contentCase_, and every getter,
 * writeTo, getSerializedSize, equals and hashCode dispatches on that number. The nested Builder
 * keeps its own copy of the same pair, plus a SingleFieldBuilderV3 per member that is created only
 * when that member is edited in place. Builder.buildPartial copies whichever member is active into
 * a new message. Parsing goes through PARSER, which fills a Builder from wire tags and returns
 * buildPartial's result, and attaches the partial data when input is malformed.
 */
package com.vallalor.minerva.lqprotobuf;

/**
 * Protobuf type {@code minerva.LogicalOp}
 */
public final class LogicalOp extends com.google.protobuf.GeneratedMessageV3
    implements
    // @@protoc_insertion_point(message_implements:minerva.LogicalOp)
    LogicalOpOrBuilder {
/**
 * Java serialization version marker, kept at zero.
 */
private static final long serialVersionUID = 0L;
  // Use LogicalOp.newBuilder() to construct.
  private LogicalOp(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // The base class takes the builder's unknown fields here; the oneof pair is filled afterwards
    // by Builder.buildPartialOneofs, so the object is not complete until buildPartial returns.
    super(builder);
  }
  /**
   * Used by DEFAULT_INSTANCE and newInstance; contentCase_ stays 0 and content_ stays null, so
   * every member getter on such an instance returns that member type's default instance.
   */
  private LogicalOp() {
  }

  /**
   * Lets the protobuf runtime create a blank instance reflectively; the parameter exists only to
   * give this override its distinct signature.
   */
  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
      UnusedPrivateParameter unused) {
    return new LogicalOp();
  }

  /**
   * Static descriptor lookup; hashCode mixes this descriptor's hash in first, so the message type
   * contributes to every hash value.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOp_descriptor;
  }

  /**
   * Binds the reflective field accessors to LogicalOp and its Builder on first use; later calls
   * get back the already-initialized table.
   */
  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOp_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.vallalor.minerva.lqprotobuf.LogicalOp.class, com.vallalor.minerva.lqprotobuf.LogicalOp.Builder.class);
  }

  /**
   * Field number of the member currently held in content_, or 0 when the oneof is empty. The two
   * fields must change together, because every getter casts content_ according to this number.
   */
  private int contentCase_ = 0;
  /**
   * Declared as Object because it holds whichever of the seventeen member message types is active;
   * the annotation silences the warning about a field of non-serializable type in a serializable
   * class.
   */
  @SuppressWarnings("serial")
  private java.lang.Object content_;
  /**
   * Enum {@code minerva.LogicalOp.ContentCase}
   */
  public enum ContentCase
      implements com.google.protobuf.Internal.EnumLite,
          com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
    /**
     * Each constant's number equals the field number of its member, so forNumber(contentCase_)
     * maps the stored int straight to a case, for example 4 to JOIN.
     */
    AGGREGATE(1),
    ANALYTIC(2),
    DOMAIN(3),
    JOIN(4),
    ORDER(5),
    PROJECT(6),
    SELECT(7),
    RELATION(8),
    FUNCTION(9),
    TOP(10),
    TUPLES(11),
    UNION(12),
    COLUMNS_TO_VALUES(13),
    VALUES_TO_COLUMNS(14),
    SET(15),
    LIMIT(16),
    GROUPINGSETS(17),
    /**
     * Listed last but numbered 0, matching the value contentCase_ holds before any member is set
     * and after clearContent.
     */
    CONTENT_NOT_SET(0);
    private final int value;
    private ContentCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ContentCase valueOf(int value) {
      // Deprecated alias that delegates to forNumber, so it shares its null result for unknown
      // numbers.
      return forNumber(value);
    }

    /**
     * Maps a stored number to its case with a plain switch; for example 13 yields
     * COLUMNS_TO_VALUES and 0 yields CONTENT_NOT_SET.
     */
    public static ContentCase forNumber(int value) {
      switch (value) {
        case 1: return AGGREGATE;
        case 2: return ANALYTIC;
        case 3: return DOMAIN;
        case 4: return JOIN;
        case 5: return ORDER;
        case 6: return PROJECT;
        case 7: return SELECT;
        case 8: return RELATION;
        case 9: return FUNCTION;
        case 10: return TOP;
        case 11: return TUPLES;
        case 12: return UNION;
        case 13: return COLUMNS_TO_VALUES;
        case 14: return VALUES_TO_COLUMNS;
        case 15: return SET;
        case 16: return LIMIT;
        case 17: return GROUPINGSETS;
        case 0: return CONTENT_NOT_SET;
        // Numbers outside 0..17, such as 18 or -1, give null rather than an exception, so callers
        // that switch on the result must allow for null.
        default: return null;
      }
    }
    /**
     * Returns the number given at construction, the inverse of forNumber for every constant.
     */
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * Converts contentCase_ through forNumber; equals compares these enum values before anything
   * else, so messages holding different members are unequal without comparing content.
   */
  public ContentCase
  getContentCase() {
    return ContentCase.forNumber(
        contentCase_);
  }

  /**
   * Field numbers double as contentCase_ values: hasAggregate tests contentCase_ == 1, and the
   * same 1 gives the wire tag 10 (1 << 3 | 2, length-delimited) used by writeTo and the parser.
   */
  public static final int AGGREGATE_FIELD_NUMBER = 1;
  /**
   * <pre>
   * Aggregate is the only supported aggregate type exposed in the APIs.
   * </pre>
   *
   * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
   * @return Whether the aggregate field is set.
   */
  @java.lang.Override
  public boolean hasAggregate() {
    // Set-ness comes only from contentCase_; a member set to its own default instance still
    // reports true, and so does a parsed message that carried tag 10 with an empty body.
    return contentCase_ == 1;
  }
  /**
   * <pre>
   * Aggregate is the only supported aggregate type exposed in the APIs.
   * </pre>
   *
   * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
   * @return The aggregate.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpAggregate getAggregate() {
    // The unchecked cast holds because contentCase_ == 1 means content_ was stored as a
    // LogicalOpAggregate; any code that writes content_ must update contentCase_ in step.
    if (contentCase_ == 1) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_;
    }
    // When another member or none is set, the shared default instance comes back instead of null,
    // so callers can chain getters but must use hasAggregate to tell unset from empty.
    return com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.getDefaultInstance();
  }
  /**
   * <pre>
   * Aggregate is the only supported aggregate type exposed in the APIs.
   * </pre>
   *
   * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpAggregateOrBuilder getAggregateOrBuilder() {
    // An immutable message is its own read-only view, so this returns the same object getAggregate
    // would.
    if (contentCase_ == 1) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.getDefaultInstance();
  }

  /**
   * Field 2, carried on the wire under tag 18 (2 << 3 | 2).
   */
  public static final int ANALYTIC_FIELD_NUMBER = 2;
  /**
   * <pre>
   * Analytic represents window functions.
   * </pre>
   *
   * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
   * @return Whether the analytic field is set.
   */
  @java.lang.Override
  public boolean hasAnalytic() {
    // True only for contentCase_ 2; setting any other member in a builder replaces the analytic
    // content, because the oneof has a single slot.
    return contentCase_ == 2;
  }
  /**
   * <pre>
   * Analytic represents window functions.
   * </pre>
   *
   * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
   * @return The analytic.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic getAnalytic() {
    // Returns the stored message when case 2 is active; a message holding a join, for example,
    // answers this with LogicalOpAnalytic's default instance.
    if (contentCase_ == 2) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.getDefaultInstance();
  }
  /**
   * <pre>
   * Analytic represents window functions.
   * </pre>
   *
   * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpAnalyticOrBuilder getAnalyticOrBuilder() {
    // Same test as getAnalytic, returning the stored message typed as its read-only view.
    if (contentCase_ == 2) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.getDefaultInstance();
  }

  /**
   * Field 3, carried under tag 26 (3 << 3 | 2).
   */
  public static final int DOMAIN_FIELD_NUMBER = 3;
  /**
   * <pre>
   * Domain is a layer of abstraction that separates the relation into four
   * categories:
   * document
   *     document is an instance of source.
   *   document_block
   *       a collection of child nodes that comprise general structures above the tuple level, 
   *    such as tables, text frames, and other items, but that do not necessarily correspond to 
   *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
   *     tuple
   *       a (virtual) row that contains the terminal objects.
   *     terminal
   *       a tuple component.
   * </pre>
   *
   * <code>.minerva.LogicalOpDomain domain = 3;</code>
   * @return Whether the domain field is set.
   */
  @java.lang.Override
  public boolean hasDomain() {
    // Tests only the case number; content_ is never inspected here.
    return contentCase_ == 3;
  }
  /**
   * <pre>
   * Domain is a layer of abstraction that separates the relation into four
   * categories:
   * document
   *     document is an instance of source.
   *   document_block
   *       a collection of child nodes that comprise general structures above the tuple level, 
   *    such as tables, text frames, and other items, but that do not necessarily correspond to 
   *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
   *     tuple
   *       a (virtual) row that contains the terminal objects.
   *     terminal
   *       a tuple component.
   * </pre>
   *
   * <code>.minerva.LogicalOpDomain domain = 3;</code>
   * @return The domain.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpDomain getDomain() {
    // The case number 3 is the only guard before the cast of content_, which is why builders set
    // content_ and contentCase_ together.
    if (contentCase_ == 3) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_;
    }
    // Falls back to LogicalOpDomain's default instance, never null, whatever member is active.
    return com.vallalor.minerva.lqprotobuf.LogicalOpDomain.getDefaultInstance();
  }
  /**
   * <pre>
   * Domain is a layer of abstraction that separates the relation into four
   * categories:
   * document
   *     document is an instance of source.
   *   document_block
   *       a collection of child nodes that comprise general structures above the tuple level, 
   *    such as tables, text frames, and other items, but that do not necessarily correspond to 
   *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
   *     tuple
   *       a (virtual) row that contains the terminal objects.
   *     terminal
   *       a tuple component.
   * </pre>
   *
   * <code>.minerva.LogicalOpDomain domain = 3;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpDomainOrBuilder getDomainOrBuilder() {
    if (contentCase_ == 3) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpDomain.getDefaultInstance();
  }

  /**
   * Field 4, carried under tag 34 (4 << 3 | 2).
   */
  public static final int JOIN_FIELD_NUMBER = 4;
  /**
   * <code>.minerva.LogicalOpJoin join = 4;</code>
   * @return Whether the join field is set.
   */
  @java.lang.Override
  public boolean hasJoin() {
    return contentCase_ == 4;
  }
  /**
   * <code>.minerva.LogicalOpJoin join = 4;</code>
   * @return The join.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpJoin getJoin() {
    // A join read here is whatever buildPartial copied from the builder; the message never changes
    // it afterwards.
    if (contentCase_ == 4) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_;
    }
    // Returned for every case other than 4, including CONTENT_NOT_SET.
    return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpJoin join = 4;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpJoinOrBuilder getJoinOrBuilder() {
    if (contentCase_ == 4) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance();
  }

  /**
   * Field 5, carried under tag 42 (5 << 3 | 2).
   */
  public static final int ORDER_FIELD_NUMBER = 5;
  /**
   * <code>.minerva.LogicalOpOrder order = 5;</code>
   * @return Whether the order field is set.
   */
  @java.lang.Override
  public boolean hasOrder() {
    return contentCase_ == 5;
  }
  /**
   * <code>.minerva.LogicalOpOrder order = 5;</code>
   * @return The order.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpOrder getOrder() {
    // Returns content_ cast to LogicalOpOrder only when case 5 is active.
    if (contentCase_ == 5) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_;
    }
    // A message whose oneof is empty returns this default instance, which also compares equal to
    // an explicitly set empty order message but with hasOrder false.
    return com.vallalor.minerva.lqprotobuf.LogicalOpOrder.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpOrder order = 5;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpOrderOrBuilder getOrderOrBuilder() {
    if (contentCase_ == 5) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpOrder.getDefaultInstance();
  }

  /**
   * Field 6, carried under tag 50 (6 << 3 | 2).
   */
  public static final int PROJECT_FIELD_NUMBER = 6;
  /**
   * <code>.minerva.LogicalOpProject project = 6;</code>
   * @return Whether the project field is set.
   */
  @java.lang.Override
  public boolean hasProject() {
    return contentCase_ == 6;
  }
  /**
   * <code>.minerva.LogicalOpProject project = 6;</code>
   * @return The project.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpProject getProject() {
    // Case 6 selects the project member; any other case yields its default.
    if (contentCase_ == 6) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpProject.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpProject project = 6;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpProjectOrBuilder getProjectOrBuilder() {
    if (contentCase_ == 6) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpProject.getDefaultInstance();
  }

  /**
   * Field 7, carried under tag 58 (7 << 3 | 2).
   */
  public static final int SELECT_FIELD_NUMBER = 7;
  /**
   * <code>.minerva.LogicalOpSelect select = 7;</code>
   * @return Whether the select field is set.
   */
  @java.lang.Override
  public boolean hasSelect() {
    return contentCase_ == 7;
  }
  /**
   * <code>.minerva.LogicalOpSelect select = 7;</code>
   * @return The select.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpSelect getSelect() {
    // Case 7 guards the cast; an empty message answers with LogicalOpSelect's default instance.
    if (contentCase_ == 7) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpSelect.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpSelect select = 7;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpSelectOrBuilder getSelectOrBuilder() {
    if (contentCase_ == 7) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpSelect.getDefaultInstance();
  }

  /**
   * Field 8, carried under tag 66 (8 << 3 | 2).
   */
  public static final int RELATION_FIELD_NUMBER = 8;
  /**
   * <pre>
   * Access a named relation.
   * </pre>
   *
   * <code>.minerva.LogicalOpRelation relation = 8;</code>
   * @return Whether the relation field is set.
   */
  @java.lang.Override
  public boolean hasRelation() {
    return contentCase_ == 8;
  }
  /**
   * <pre>
   * Access a named relation.
   * </pre>
   *
   * <code>.minerva.LogicalOpRelation relation = 8;</code>
   * @return The relation.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpRelation getRelation() {
    // Case 8 guards the cast to LogicalOpRelation.
    if (contentCase_ == 8) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_;
    }
    // A non-null default is returned even when the oneof holds nothing, so use hasRelation to test
    // presence.
    return com.vallalor.minerva.lqprotobuf.LogicalOpRelation.getDefaultInstance();
  }
  /**
   * <pre>
   * Access a named relation.
   * </pre>
   *
   * <code>.minerva.LogicalOpRelation relation = 8;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpRelationOrBuilder getRelationOrBuilder() {
    if (contentCase_ == 8) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpRelation.getDefaultInstance();
  }

  /**
   * Field 9, carried under tag 74 (9 << 3 | 2).
   */
  public static final int FUNCTION_FIELD_NUMBER = 9;
  /**
   * <pre>
   * Table function is a relation-returning function applicable to specific domain.
   * </pre>
   *
   * <code>.minerva.LogicalOpTableFunction function = 9;</code>
   * @return Whether the function field is set.
   */
  @java.lang.Override
  public boolean hasFunction() {
    return contentCase_ == 9;
  }
  /**
   * <pre>
   * Table function is a relation-returning function applicable to specific domain.
   * </pre>
   *
   * <code>.minerva.LogicalOpTableFunction function = 9;</code>
   * @return The function.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction getFunction() {
    // Case 9 guards the cast to LogicalOpTableFunction.
    if (contentCase_ == 9) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.getDefaultInstance();
  }
  /**
   * <pre>
   * Table function is a relation-returning function applicable to specific domain.
   * </pre>
   *
   * <code>.minerva.LogicalOpTableFunction function = 9;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpTableFunctionOrBuilder getFunctionOrBuilder() {
    if (contentCase_ == 9) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.getDefaultInstance();
  }

  /**
   * Field 10, carried under tag 82 (10 << 3 | 2).
   */
  public static final int TOP_FIELD_NUMBER = 10;
  /**
   * <code>.minerva.LogicalOpTopN top = 10;</code>
   * @return Whether the top field is set.
   */
  @java.lang.Override
  public boolean hasTop() {
    return contentCase_ == 10;
  }
  /**
   * <code>.minerva.LogicalOpTopN top = 10;</code>
   * @return The top.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpTopN getTop() {
    // Case 10 guards the cast to LogicalOpTopN.
    if (contentCase_ == 10) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpTopN.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpTopN top = 10;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpTopNOrBuilder getTopOrBuilder() {
    if (contentCase_ == 10) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpTopN.getDefaultInstance();
  }

  /**
   * Field 11, carried under tag 90 (11 << 3 | 2).
   */
  public static final int TUPLES_FIELD_NUMBER = 11;
  /**
   * <code>.minerva.LogicalOpTuples tuples = 11;</code>
   * @return Whether the tuples field is set.
   */
  @java.lang.Override
  public boolean hasTuples() {
    return contentCase_ == 11;
  }
  /**
   * <code>.minerva.LogicalOpTuples tuples = 11;</code>
   * @return The tuples.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpTuples getTuples() {
    // Case 11 guards the cast to LogicalOpTuples.
    if (contentCase_ == 11) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpTuples.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpTuples tuples = 11;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpTuplesOrBuilder getTuplesOrBuilder() {
    if (contentCase_ == 11) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpTuples.getDefaultInstance();
  }

  /**
   * Field 12, carried under tag 98 (12 << 3 | 2).
   */
  public static final int UNION_FIELD_NUMBER = 12;
  /**
   * <code>.minerva.LogicalOpUnion union = 12;</code>
   * @return Whether the union field is set.
   */
  @java.lang.Override
  public boolean hasUnion() {
    return contentCase_ == 12;
  }
  /**
   * <code>.minerva.LogicalOpUnion union = 12;</code>
   * @return The union.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpUnion getUnion() {
    // Case 12 guards the cast to LogicalOpUnion.
    if (contentCase_ == 12) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpUnion.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpUnion union = 12;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpUnionOrBuilder getUnionOrBuilder() {
    if (contentCase_ == 12) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpUnion.getDefaultInstance();
  }

  /**
   * Field 13, carried under tag 106 (13 << 3 | 2); the member is typed LogicalOpUnpivot although
   * its name is columns_to_values.
   */
  public static final int COLUMNS_TO_VALUES_FIELD_NUMBER = 13;
  /**
   * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
   * @return Whether the columnsToValues field is set.
   */
  @java.lang.Override
  public boolean hasColumnsToValues() {
    return contentCase_ == 13;
  }
  /**
   * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
   * @return The columnsToValues.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot getColumnsToValues() {
    // Case 13 guards the cast to LogicalOpUnpivot.
    if (contentCase_ == 13) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpUnpivotOrBuilder getColumnsToValuesOrBuilder() {
    if (contentCase_ == 13) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.getDefaultInstance();
  }

  /**
   * Field 14, carried under tag 114 (14 << 3 | 2), typed LogicalOpValuestoColumns.
   */
  public static final int VALUES_TO_COLUMNS_FIELD_NUMBER = 14;
  /**
   * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
   * @return Whether the valuesToColumns field is set.
   */
  @java.lang.Override
  public boolean hasValuesToColumns() {
    return contentCase_ == 14;
  }
  /**
   * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
   * @return The valuesToColumns.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns getValuesToColumns() {
    // Case 14 guards the cast to LogicalOpValuestoColumns.
    if (contentCase_ == 14) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumnsOrBuilder getValuesToColumnsOrBuilder() {
    if (contentCase_ == 14) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.getDefaultInstance();
  }

  /**
   * Field 15, carried under tag 122 (15 << 3 | 2), the last tag that still fits in one varint
   * byte.
   */
  public static final int SET_FIELD_NUMBER = 15;
  /**
   * <code>.minerva.LogicalOpSet set = 15;</code>
   * @return Whether the set field is set.
   */
  @java.lang.Override
  public boolean hasSet() {
    return contentCase_ == 15;
  }
  /**
   * <code>.minerva.LogicalOpSet set = 15;</code>
   * @return The set.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpSet getSet() {
    // Case 15 guards the cast to LogicalOpSet.
    if (contentCase_ == 15) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpSet.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpSet set = 15;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpSetOrBuilder getSetOrBuilder() {
    if (contentCase_ == 15) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpSet.getDefaultInstance();
  }

  /**
   * Field 16, carried under tag 130 (16 << 3 | 2), which takes two varint bytes on the wire.
   */
  public static final int LIMIT_FIELD_NUMBER = 16;
  /**
   * <code>.minerva.LogicalOpLimit limit = 16;</code>
   * @return Whether the limit field is set.
   */
  @java.lang.Override
  public boolean hasLimit() {
    return contentCase_ == 16;
  }
  /**
   * <code>.minerva.LogicalOpLimit limit = 16;</code>
   * @return The limit.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpLimit getLimit() {
    // Case 16 guards the cast to LogicalOpLimit.
    if (contentCase_ == 16) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpLimit.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpLimit limit = 16;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpLimitOrBuilder getLimitOrBuilder() {
    if (contentCase_ == 16) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpLimit.getDefaultInstance();
  }

  /**
   * Field 17, carried under tag 138 (17 << 3 | 2), also a two-byte tag; it is the highest member
   * number, which is why forNumber stops at 17.
   */
  public static final int GROUPINGSETS_FIELD_NUMBER = 17;
  /**
   * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
   * @return Whether the groupingSets field is set.
   */
  @java.lang.Override
  public boolean hasGroupingSets() {
    return contentCase_ == 17;
  }
  /**
   * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
   * @return The groupingSets.
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets getGroupingSets() {
    // Case 17 guards the cast to LogicalOpGroupingSets.
    if (contentCase_ == 17) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.getDefaultInstance();
  }
  /**
   * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
   */
  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSetsOrBuilder getGroupingSetsOrBuilder() {
    if (contentCase_ == 17) {
       return (com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_;
    }
    return com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.getDefaultInstance();
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 1 true, 0 false.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    // Reads the cache into a local once so both checks below see the same value.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    // No code in this class stores 0, so this branch is not reached here.
    if (isInitialized == 0) return false;

    // The method checks no fields, so the first call records 1 and every later call returns from
    // the cached test above.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes at most one member, since contentCase_ can match only one branch, then appends the
   * unknown fields kept from parsing.
   */
  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Each branch writes its member as a length-delimited field under its own number; for case 1
    // that is tag 10, a varint length, then the aggregate's bytes.
    if (contentCase_ == 1) {
      output.writeMessage(1, (com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_);
    }
    if (contentCase_ == 2) {
      output.writeMessage(2, (com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_);
    }
    if (contentCase_ == 3) {
      output.writeMessage(3, (com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_);
    }
    if (contentCase_ == 4) {
      output.writeMessage(4, (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_);
    }
    if (contentCase_ == 5) {
      output.writeMessage(5, (com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_);
    }
    if (contentCase_ == 6) {
      output.writeMessage(6, (com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_);
    }
    if (contentCase_ == 7) {
      output.writeMessage(7, (com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_);
    }
    if (contentCase_ == 8) {
      output.writeMessage(8, (com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_);
    }
    // For case 9 the output starts with tag 74; the nested message writes its own body after the
    // length.
    if (contentCase_ == 9) {
      output.writeMessage(9, (com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_);
    }
    if (contentCase_ == 10) {
      output.writeMessage(10, (com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_);
    }
    if (contentCase_ == 11) {
      output.writeMessage(11, (com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_);
    }
    if (contentCase_ == 12) {
      output.writeMessage(12, (com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_);
    }
    if (contentCase_ == 13) {
      output.writeMessage(13, (com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_);
    }
    if (contentCase_ == 14) {
      output.writeMessage(14, (com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_);
    }
    if (contentCase_ == 15) {
      output.writeMessage(15, (com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_);
    }
    // Case 16 writes a two-byte tag (130), the only size difference from the lower-numbered
    // members apart from the body itself.
    if (contentCase_ == 16) {
      output.writeMessage(16, (com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_);
    }
    if (contentCase_ == 17) {
      output.writeMessage(17, (com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_);
    }
    // Unknown fields are written back after the member, so fields this schema does not define
    // survive a parse and re-serialize round trip.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize holds -1 until the first computation; the message does not change after
    // construction, so the stored size stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (contentCase_ == 1) {
      // computeMessageSize counts tag, length prefix and body; an aggregate whose body is 5 bytes
      // adds 1 + 1 + 5 = 7.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, (com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_);
    }
    if (contentCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, (com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_);
    }
    if (contentCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_);
    }
    if (contentCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_);
    }
    if (contentCase_ == 5) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, (com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_);
    }
    if (contentCase_ == 6) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, (com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_);
    }
    if (contentCase_ == 7) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, (com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_);
    }
    if (contentCase_ == 8) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, (com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_);
    }
    if (contentCase_ == 9) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, (com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_);
    }
    if (contentCase_ == 10) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(10, (com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_);
    }
    if (contentCase_ == 11) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(11, (com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_);
    }
    if (contentCase_ == 12) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(12, (com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_);
    }
    if (contentCase_ == 13) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(13, (com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_);
    }
    if (contentCase_ == 14) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(14, (com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_);
    }
    if (contentCase_ == 15) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(15, (com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_);
    }
    // Tag 130 needs two varint bytes, so a limit whose body is 5 bytes adds 2 + 1 + 5 = 8.
    if (contentCase_ == 16) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(16, (com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_);
    }
    if (contentCase_ == 17) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(17, (com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_);
    }
    // Unknown fields count toward the size because writeTo emits them too; the two methods must
    // agree byte for byte.
    size += getUnknownFields().getSerializedSize();
    // Stored so the next call returns from the early check.
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    // Identity shortcut before any field work.
    if (obj == this) {
     return true;
    }
    // An object of another type is handed to the base class comparison.
    if (!(obj instanceof com.vallalor.minerva.lqprotobuf.LogicalOp)) {
      return super.equals(obj);
    }
    com.vallalor.minerva.lqprotobuf.LogicalOp other = (com.vallalor.minerva.lqprotobuf.LogicalOp) obj;

    // Comparing cases first means an empty aggregate and an empty join compare unequal even though
    // both bodies are empty.
    if (!getContentCase().equals(other.getContentCase())) return false;
    // Only the active member is compared; switching on this side's case suffices because the cases
    // are already known to match.
    switch (contentCase_) {
      case 1:
        if (!getAggregate()
            .equals(other.getAggregate())) return false;
        break;
      case 2:
        if (!getAnalytic()
            .equals(other.getAnalytic())) return false;
        break;
      case 3:
        if (!getDomain()
            .equals(other.getDomain())) return false;
        break;
      case 4:
        if (!getJoin()
            .equals(other.getJoin())) return false;
        break;
      case 5:
        if (!getOrder()
            .equals(other.getOrder())) return false;
        break;
      case 6:
        if (!getProject()
            .equals(other.getProject())) return false;
        break;
      case 7:
        if (!getSelect()
            .equals(other.getSelect())) return false;
        break;
      case 8:
        if (!getRelation()
            .equals(other.getRelation())) return false;
        break;
      case 9:
        if (!getFunction()
            .equals(other.getFunction())) return false;
        break;
      case 10:
        if (!getTop()
            .equals(other.getTop())) return false;
        break;
      case 11:
        if (!getTuples()
            .equals(other.getTuples())) return false;
        break;
      case 12:
        if (!getUnion()
            .equals(other.getUnion())) return false;
        break;
      case 13:
        if (!getColumnsToValues()
            .equals(other.getColumnsToValues())) return false;
        break;
      case 14:
        if (!getValuesToColumns()
            .equals(other.getValuesToColumns())) return false;
        break;
      case 15:
        if (!getSet()
            .equals(other.getSet())) return false;
        break;
      case 16:
        if (!getLimit()
            .equals(other.getLimit())) return false;
        break;
      case 17:
        if (!getGroupingSets()
            .equals(other.getGroupingSets())) return false;
        break;
      // With no member set there is nothing to compare besides unknown fields.
      case 0:
      default:
    }
    // Unknown fields take part in equality, so two messages that differ only in fields outside
    // this schema are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // Zero marks the hash as not yet computed; a hash that happens to work out to 0 is recomputed
    // on each call but yields the same value.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts from 41, mixes the descriptor with multiplier 19, the active member's field number
    // with 37, its content hash with 53, and finally unknown fields with 29; int overflow simply
    // wraps.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (contentCase_) {
      case 1:
        // The field number enters before the content hash, so the member's identity contributes
        // separately from its content.
        hash = (37 * hash) + AGGREGATE_FIELD_NUMBER;
        hash = (53 * hash) + getAggregate().hashCode();
        break;
      case 2:
        hash = (37 * hash) + ANALYTIC_FIELD_NUMBER;
        hash = (53 * hash) + getAnalytic().hashCode();
        break;
      case 3:
        hash = (37 * hash) + DOMAIN_FIELD_NUMBER;
        hash = (53 * hash) + getDomain().hashCode();
        break;
      case 4:
        hash = (37 * hash) + JOIN_FIELD_NUMBER;
        hash = (53 * hash) + getJoin().hashCode();
        break;
      case 5:
        hash = (37 * hash) + ORDER_FIELD_NUMBER;
        hash = (53 * hash) + getOrder().hashCode();
        break;
      case 6:
        hash = (37 * hash) + PROJECT_FIELD_NUMBER;
        hash = (53 * hash) + getProject().hashCode();
        break;
      case 7:
        hash = (37 * hash) + SELECT_FIELD_NUMBER;
        hash = (53 * hash) + getSelect().hashCode();
        break;
      case 8:
        hash = (37 * hash) + RELATION_FIELD_NUMBER;
        hash = (53 * hash) + getRelation().hashCode();
        break;
      case 9:
        hash = (37 * hash) + FUNCTION_FIELD_NUMBER;
        hash = (53 * hash) + getFunction().hashCode();
        break;
      case 10:
        hash = (37 * hash) + TOP_FIELD_NUMBER;
        hash = (53 * hash) + getTop().hashCode();
        break;
      case 11:
        hash = (37 * hash) + TUPLES_FIELD_NUMBER;
        hash = (53 * hash) + getTuples().hashCode();
        break;
      case 12:
        hash = (37 * hash) + UNION_FIELD_NUMBER;
        hash = (53 * hash) + getUnion().hashCode();
        break;
      case 13:
        hash = (37 * hash) + COLUMNS_TO_VALUES_FIELD_NUMBER;
        hash = (53 * hash) + getColumnsToValues().hashCode();
        break;
      case 14:
        hash = (37 * hash) + VALUES_TO_COLUMNS_FIELD_NUMBER;
        hash = (53 * hash) + getValuesToColumns().hashCode();
        break;
      case 15:
        hash = (37 * hash) + SET_FIELD_NUMBER;
        hash = (53 * hash) + getSet().hashCode();
        break;
      case 16:
        hash = (37 * hash) + LIMIT_FIELD_NUMBER;
        hash = (53 * hash) + getLimit().hashCode();
        break;
      case 17:
        hash = (37 * hash) + GROUPINGSETS_FIELD_NUMBER;
        hash = (53 * hash) + getGroupingSets().hashCode();
        break;
      // With no member set, the hash depends only on the descriptor and the unknown fields.
      case 0:
      default:
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    // Cached so the next call returns from the early check; equal messages produce equal hashes
    // because both follow the same steps.
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * ByteBuffer, ByteString and byte[] overloads go straight to PARSER, which reports malformed
   * input as InvalidProtocolBufferException carrying whatever was parsed so far.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  /**
   * The registry is handed down to nested readMessage calls during parsing.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads go through parseWithIOException, so a read failure of the stream surfaces as
   * IOException rather than as a protocol error.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can
   * share one stream; at end of stream it returns null.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Parses from a caller-positioned CodedInputStream until end of input or an end-group tag.
   */
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.vallalor.minerva.lqprotobuf.LogicalOp parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Same empty builder as newBuilder, reached through the instance.
   */
  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder() hits the identity test in toBuilder and yields an empty Builder
    // without any merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.vallalor.minerva.lqprotobuf.LogicalOp prototype) {
    // Copies the prototype by merging it into an empty builder; a prototype that is the default
    // instance adds nothing because of mergeFrom's early exit.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // Only the shared default skips the merge; any other message is copied through mergeFrom,
    // which handles its single member and unknown fields.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder made with a parent reports its changes upward through onChanged, which nested
    // builders of an enclosing message depend on.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code minerva.LogicalOp}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:minerva.LogicalOp)
      com.vallalor.minerva.lqprotobuf.LogicalOpOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Same descriptor as the message class, exposed on the builder for reflection.
      return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOp_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the accessor table for both classes, as the message side does.
      return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOp_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.vallalor.minerva.lqprotobuf.LogicalOp.class, com.vallalor.minerva.lqprotobuf.LogicalOp.Builder.class);
    }

    // Construct using com.vallalor.minerva.lqprotobuf.LogicalOp.newBuilder()
    private Builder() {

    }

    private Builder(
        BuilderParent parent) {
      // The parent receives change notices from this builder.
      super(parent);

    }
    @java.lang.Override
    public Builder clear() {
      // Resets the builder to an empty oneof; existing member builders are cleared in place, not
      // dropped, and contentCase_ and content_ are reset last.
      super.clear();
      bitField0_ = 0;
      // A null member builder means that member was never edited in place, so there is nothing to
      // clear for it.
      if (aggregateBuilder_ != null) {
        aggregateBuilder_.clear();
      }
      if (analyticBuilder_ != null) {
        analyticBuilder_.clear();
      }
      if (domainBuilder_ != null) {
        domainBuilder_.clear();
      }
      if (joinBuilder_ != null) {
        joinBuilder_.clear();
      }
      if (orderBuilder_ != null) {
        orderBuilder_.clear();
      }
      if (projectBuilder_ != null) {
        projectBuilder_.clear();
      }
      if (selectBuilder_ != null) {
        selectBuilder_.clear();
      }
      if (relationBuilder_ != null) {
        relationBuilder_.clear();
      }
      if (functionBuilder_ != null) {
        functionBuilder_.clear();
      }
      if (topBuilder_ != null) {
        topBuilder_.clear();
      }
      if (tuplesBuilder_ != null) {
        tuplesBuilder_.clear();
      }
      if (unionBuilder_ != null) {
        unionBuilder_.clear();
      }
      if (columnsToValuesBuilder_ != null) {
        columnsToValuesBuilder_.clear();
      }
      if (valuesToColumnsBuilder_ != null) {
        valuesToColumnsBuilder_.clear();
      }
      if (setBuilder_ != null) {
        setBuilder_.clear();
      }
      if (limitBuilder_ != null) {
        limitBuilder_.clear();
      }
      if (groupingSetsBuilder_ != null) {
        groupingSetsBuilder_.clear();
      }
      // Resetting the case makes the cleared member builders unreachable through the getters,
      // which all test contentCase_ first.
      contentCase_ = 0;
      content_ = null;
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return com.vallalor.minerva.lqprotobuf.Minerva.internal_static_minerva_LogicalOp_descriptor;
    }

    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOp getDefaultInstanceForType() {
      return com.vallalor.minerva.lqprotobuf.LogicalOp.getDefaultInstance();
    }

    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOp build() {
      // LogicalOp.isInitialized returns true, so this check does not throw for this type.
      com.vallalor.minerva.lqprotobuf.LogicalOp result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOp buildPartial() {
      // The constructor takes unknown fields from this builder; the oneof pair is copied next.
      com.vallalor.minerva.lqprotobuf.LogicalOp result = new com.vallalor.minerva.lqprotobuf.LogicalOp(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Runs whether or not bitField0_ is set, since the oneof is tracked by contentCase_ alone.
      buildPartialOneofs(result);
      // Marks this builder as having produced a message.
      onBuilt();
      return result;
    }

    private void buildPartial0(com.vallalor.minerva.lqprotobuf.LogicalOp result) {
      int from_bitField0_ = bitField0_;
    }

    private void buildPartialOneofs(com.vallalor.minerva.lqprotobuf.LogicalOp result) {
      // Copies the case and raw content first; when the active member is edited through a field
      // builder, content_ is null here, and the matching branch below replaces it with that
      // builder's built message.
      result.contentCase_ = contentCase_;
      result.content_ = this.content_;
      // Only the builder for the active case is used; for example getJoinBuilder() followed by
      // setLimit(x) leaves joinBuilder_ alive, but case 16 takes x straight from content_.
      if (contentCase_ == 1 &&
          aggregateBuilder_ != null) {
        result.content_ = aggregateBuilder_.build();
      }
      if (contentCase_ == 2 &&
          analyticBuilder_ != null) {
        result.content_ = analyticBuilder_.build();
      }
      if (contentCase_ == 3 &&
          domainBuilder_ != null) {
        result.content_ = domainBuilder_.build();
      }
      if (contentCase_ == 4 &&
          joinBuilder_ != null) {
        result.content_ = joinBuilder_.build();
      }
      if (contentCase_ == 5 &&
          orderBuilder_ != null) {
        result.content_ = orderBuilder_.build();
      }
      if (contentCase_ == 6 &&
          projectBuilder_ != null) {
        result.content_ = projectBuilder_.build();
      }
      if (contentCase_ == 7 &&
          selectBuilder_ != null) {
        result.content_ = selectBuilder_.build();
      }
      if (contentCase_ == 8 &&
          relationBuilder_ != null) {
        result.content_ = relationBuilder_.build();
      }
      if (contentCase_ == 9 &&
          functionBuilder_ != null) {
        result.content_ = functionBuilder_.build();
      }
      if (contentCase_ == 10 &&
          topBuilder_ != null) {
        result.content_ = topBuilder_.build();
      }
      if (contentCase_ == 11 &&
          tuplesBuilder_ != null) {
        result.content_ = tuplesBuilder_.build();
      }
      if (contentCase_ == 12 &&
          unionBuilder_ != null) {
        result.content_ = unionBuilder_.build();
      }
      if (contentCase_ == 13 &&
          columnsToValuesBuilder_ != null) {
        result.content_ = columnsToValuesBuilder_.build();
      }
      if (contentCase_ == 14 &&
          valuesToColumnsBuilder_ != null) {
        result.content_ = valuesToColumnsBuilder_.build();
      }
      if (contentCase_ == 15 &&
          setBuilder_ != null) {
        result.content_ = setBuilder_.build();
      }
      if (contentCase_ == 16 &&
          limitBuilder_ != null) {
        result.content_ = limitBuilder_.build();
      }
      if (contentCase_ == 17 &&
          groupingSetsBuilder_ != null) {
        result.content_ = groupingSetsBuilder_.build();
      }
    }

    @java.lang.Override
    public Builder clone() {
      // This and the reflective overrides below only narrow the return type to Builder so chained
      // calls keep the concrete type.
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A same-type message takes the typed path below; anything else goes through the base
      // class's reflective merge.
      if (other instanceof com.vallalor.minerva.lqprotobuf.LogicalOp) {
        return mergeFrom((com.vallalor.minerva.lqprotobuf.LogicalOp)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.vallalor.minerva.lqprotobuf.LogicalOp other) {
      // Merging the shared default changes nothing, so it returns before even onChanged.
      if (other == com.vallalor.minerva.lqprotobuf.LogicalOp.getDefaultInstance()) return this;
      // Dispatches on the other message's case and merges only that member; if this builder holds
      // a different member it is replaced, and if it holds the same one the mergeX method combines
      // them.
      switch (other.getContentCase()) {
        case AGGREGATE: {
          mergeAggregate(other.getAggregate());
          break;
        }
        case ANALYTIC: {
          mergeAnalytic(other.getAnalytic());
          break;
        }
        case DOMAIN: {
          mergeDomain(other.getDomain());
          break;
        }
        case JOIN: {
          mergeJoin(other.getJoin());
          break;
        }
        case ORDER: {
          mergeOrder(other.getOrder());
          break;
        }
        case PROJECT: {
          mergeProject(other.getProject());
          break;
        }
        case SELECT: {
          mergeSelect(other.getSelect());
          break;
        }
        case RELATION: {
          mergeRelation(other.getRelation());
          break;
        }
        case FUNCTION: {
          mergeFunction(other.getFunction());
          break;
        }
        case TOP: {
          mergeTop(other.getTop());
          break;
        }
        case TUPLES: {
          mergeTuples(other.getTuples());
          break;
        }
        case UNION: {
          mergeUnion(other.getUnion());
          break;
        }
        case COLUMNS_TO_VALUES: {
          mergeColumnsToValues(other.getColumnsToValues());
          break;
        }
        case VALUES_TO_COLUMNS: {
          mergeValuesToColumns(other.getValuesToColumns());
          break;
        }
        case SET: {
          mergeSet(other.getSet());
          break;
        }
        case LIMIT: {
          mergeLimit(other.getLimit());
          break;
        }
        case GROUPINGSETS: {
          mergeGroupingSets(other.getGroupingSets());
          break;
        }
        // An empty other still contributes its unknown fields below.
        case CONTENT_NOT_SET: {
          break;
        }
      }
      // Unknown fields from both sides are combined rather than overwritten.
      this.mergeUnknownFields(other.getUnknownFields());
      // Notifies a parent builder once after the whole merge.
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // Matches the message class, so build never rejects a LogicalOp for missing fields.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected up front, before any bytes are read.
      if (extensionRegistry == null) {
        throw new java.lang.NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag packs field number and wire type as number << 3 | type; every member here is
          // length-delimited (type 2), so field n arrives as tag 8n + 2.
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at end of input, which ends the loop normally.
            case 0:
              done = true;
              break;
            case 10: {
              // Reading into the member's builder merges the bytes into what it holds, so when the
              // aggregate is already the active member a second tag 10 is merged into it rather
              // than replacing it.
              input.readMessage(
                  getAggregateFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 1;
              break;
            } // case 10
            case 18: {
              input.readMessage(
                  getAnalyticFieldBuilder().getBuilder(),
                  extensionRegistry);
              // A later tag for another member switches the case, so when several members appear
              // on the wire the last one read is the one that gets built.
              contentCase_ = 2;
              break;
            } // case 18
            // Tag 26 is field 3 with wire type 2.
            case 26: {
              input.readMessage(
                  getDomainFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 3;
              break;
            } // case 26
            case 34: {
              input.readMessage(
                  getJoinFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 4;
              break;
            } // case 34
            case 42: {
              input.readMessage(
                  getOrderFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 5;
              break;
            } // case 42
            case 50: {
              input.readMessage(
                  getProjectFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 6;
              break;
            } // case 50
            case 58: {
              input.readMessage(
                  getSelectFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 7;
              break;
            } // case 58
            // Tag 66 is field 8 (8 * 8 + 2).
            case 66: {
              input.readMessage(
                  getRelationFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 8;
              break;
            } // case 66
            case 74: {
              input.readMessage(
                  getFunctionFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 9;
              break;
            } // case 74
            case 82: {
              input.readMessage(
                  getTopFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 10;
              break;
            } // case 82
            case 90: {
              input.readMessage(
                  getTuplesFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 11;
              break;
            } // case 90
            case 98: {
              input.readMessage(
                  getUnionFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 12;
              break;
            } // case 98
            case 106: {
              input.readMessage(
                  getColumnsToValuesFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 13;
              break;
            } // case 106
            case 114: {
              input.readMessage(
                  getValuesToColumnsFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 14;
              break;
            } // case 114
            case 122: {
              input.readMessage(
                  getSetFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 15;
              break;
            } // case 122
            // Tags 130 and 138 take two bytes on the wire, but readTag returns the decoded number,
            // so the case labels are plain ints.
            case 130: {
              input.readMessage(
                  getLimitFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 16;
              break;
            } // case 130
            case 138: {
              input.readMessage(
                  getGroupingSetsFieldBuilder().getBuilder(),
                  extensionRegistry);
              contentCase_ = 17;
              break;
            } // case 138
            // Any other tag, including a member sent with another wire type (field 1 as a varint
            // arrives as tag 8), is kept as an unknown field; parseUnknownField returns false only
            // for an end-group tag, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException rethrows the underlying IOException when the parse error only wrapped
        // one, so callers see the original stream failure.
        throw e.unwrapIOException();
      } finally {
        // Runs on success and on failure, so a parent builder learns of changes even when parsing
        // throws.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder-side oneof pair; while a member's field builder owns the value, content_ is null and
     * only contentCase_ records which member is active.
     */
    private int contentCase_ = 0;
    private java.lang.Object content_;
    public ContentCase
        getContentCase() {
      // Returns null only if contentCase_ held a number outside 0..17, which the setters in this
      // builder do not store.
      return ContentCase.forNumber(
          contentCase_);
    }

    public Builder clearContent() {
      // Resets only the case and content; member field builders are left as they are, but every
      // getter tests contentCase_ first.
      contentCase_ = 0;
      content_ = null;
      onChanged();
      return this;
    }

    private int bitField0_;

    /**
     * Created on the first getAggregateBuilder call or when tag 10 is parsed; from then on it
     * holds the aggregate's value and content_ stays null while case 1 is active.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpAggregate, com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpAggregateOrBuilder> aggregateBuilder_;
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     * @return Whether the aggregate field is set.
     */
    @java.lang.Override
    public boolean hasAggregate() {
      return contentCase_ == 1;
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     * @return The aggregate.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpAggregate getAggregate() {
      // Two storage modes: without a field builder the value sits in content_, with one it lives
      // inside the builder, so the getter asks whichever is in use.
      if (aggregateBuilder_ == null) {
        if (contentCase_ == 1) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.getDefaultInstance();
      } else {
        if (contentCase_ == 1) {
          // getMessage builds from the nested builder, so the result includes edits made through
          // getAggregateBuilder.
          return aggregateBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     */
    public Builder setAggregate(com.vallalor.minerva.lqprotobuf.LogicalOpAggregate value) {
      // Replaces whatever member was active; the null check here guards the plain-storage path
      // only, the other path hands the value to setMessage.
      if (aggregateBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        aggregateBuilder_.setMessage(value);
      }
      // The case is set after the value in both paths; setting a different member later overwrites
      // content_ and drops the aggregate.
      contentCase_ = 1;
      return this;
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     */
    public Builder setAggregate(
        com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.Builder builderForValue) {
      if (aggregateBuilder_ == null) {
        // The given builder is built at once, so later edits to builderForValue do not reach this
        // builder.
        content_ = builderForValue.build();
        onChanged();
      } else {
        aggregateBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 1;
      return this;
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     */
    public Builder mergeAggregate(com.vallalor.minerva.lqprotobuf.LogicalOpAggregate value) {
      // Without a field builder, an aggregate already held that is not the shared default is
      // merged with value into a new message through a temporary builder; otherwise value simply
      // replaces content_, discarding any other member. Identity with the default instance stands
      // in for an emptiness test.
      if (aggregateBuilder_ == null) {
        if (contentCase_ == 1 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        if (contentCase_ == 1) {
          // With a field builder the merge happens in place when case 1 is active; otherwise the
          // builder is reset to value, so content left over from an earlier aggregate does not mix
          // in.
          aggregateBuilder_.mergeFrom(value);
        } else {
          aggregateBuilder_.setMessage(value);
        }
      }
      contentCase_ = 1;
      return this;
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     */
    public Builder clearAggregate() {
      // Clears only when aggregate is the active member; calling it while, say, a join is set
      // leaves the join untouched.
      if (aggregateBuilder_ == null) {
        if (contentCase_ == 1) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 1) {
          contentCase_ = 0;
          content_ = null;
        }
        // The field builder is cleared even when another member is active, so its old content
        // cannot come back if the aggregate is selected again.
        aggregateBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.Builder getAggregateBuilder() {
      // Fetching the builder also selects the member, because getAggregateFieldBuilder sets case
      // 1; merely calling this discards any other active member.
      return getAggregateFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpAggregateOrBuilder getAggregateOrBuilder() {
      // Returns the field builder's live view when case 1 is active and a builder exists, which
      // avoids building a message; otherwise the stored value or the default.
      if ((contentCase_ == 1) && (aggregateBuilder_ != null)) {
        return aggregateBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 1) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Aggregate is the only supported aggregate type exposed in the APIs.
     * </pre>
     *
     * <code>.minerva.LogicalOpAggregate aggregate = 1;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpAggregate, com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpAggregateOrBuilder> 
        getAggregateFieldBuilder() {
      // Moves the aggregate from content_ into a new field builder, seeded with the current value
      // when case 1 is active and with the default otherwise; content_ is then nulled because the
      // builder now holds the value, and isClean passes this builder's state along.
      if (aggregateBuilder_ == null) {
        if (!(contentCase_ == 1)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.getDefaultInstance();
        }
        aggregateBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpAggregate, com.vallalor.minerva.lqprotobuf.LogicalOpAggregate.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpAggregateOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpAggregate) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Runs even when the field builder already existed, so every call switches the oneof to
      // aggregate and signals a change.
      contentCase_ = 1;
      onChanged();
      return aggregateBuilder_;
    }

    /**
     * Holds the analytic member once it is edited in place or read from tag 18; while set and
     * active, content_ is null.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic, com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpAnalyticOrBuilder> analyticBuilder_;
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     * @return Whether the analytic field is set.
     */
    @java.lang.Override
    public boolean hasAnalytic() {
      return contentCase_ == 2;
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     * @return The analytic.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic getAnalytic() {
      // Picks the storage the value lives in: content_ before a field builder exists, the builder
      // afterwards; case 2 decides whether either is returned.
      if (analyticBuilder_ == null) {
        if (contentCase_ == 2) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.getDefaultInstance();
      } else {
        if (contentCase_ == 2) {
          return analyticBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     */
    public Builder setAnalytic(com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic value) {
      // Storing an analytic turns any other member off, since only contentCase_ and one content
      // slot exist.
      if (analyticBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        analyticBuilder_.setMessage(value);
      }
      // Case 2 is written after the value, in both the plain and the field-builder path.
      contentCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     */
    public Builder setAnalytic(
        com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.Builder builderForValue) {
      // builderForValue is built immediately; its later edits are not seen here.
      if (analyticBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        analyticBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     */
    public Builder mergeAnalytic(com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic value) {
      // Merges into an existing non-default analytic; if another member was active or the stored
      // value is the shared default, value replaces the slot instead.
      if (analyticBuilder_ == null) {
        if (contentCase_ == 2 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // In-place merge only when case 2 is active; a builder holding an older analytic while
        // another member is active is overwritten with value.
        if (contentCase_ == 2) {
          analyticBuilder_.mergeFrom(value);
        } else {
          analyticBuilder_.setMessage(value);
        }
      }
      contentCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     */
    public Builder clearAnalytic() {
      // Does nothing unless case 2 is active, so it cannot clear another member by mistake.
      if (analyticBuilder_ == null) {
        if (contentCase_ == 2) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 2) {
          contentCase_ = 0;
          content_ = null;
        }
        // Clearing the field builder unconditionally keeps a later getAnalyticBuilder from
        // exposing earlier content.
        analyticBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.Builder getAnalyticBuilder() {
      // Calling this selects analytic as the member, replacing any other one, even if the returned
      // builder is never used.
      return getAnalyticFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpAnalyticOrBuilder getAnalyticOrBuilder() {
      // Returns the builder's live view only when case 2 is active, otherwise the stored message
      // or the default.
      if ((contentCase_ == 2) && (analyticBuilder_ != null)) {
        return analyticBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 2) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Analytic represents window functions.
     * </pre>
     *
     * <code>.minerva.LogicalOpAnalytic analytic = 2;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic, com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpAnalyticOrBuilder> 
        getAnalyticFieldBuilder() {
      // Seeds a new field builder with the stored analytic when case 2 is active, or with the
      // default otherwise, then clears content_ since ownership moves to the builder.
      if (analyticBuilder_ == null) {
        if (!(contentCase_ == 2)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.getDefaultInstance();
        }
        analyticBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic, com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpAnalyticOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpAnalytic) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Sets case 2 on every call, existing builder or not.
      contentCase_ = 2;
      onChanged();
      return analyticBuilder_;
    }

    /**
     * Holds the domain member once it is edited in place or read from tag 26.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpDomain, com.vallalor.minerva.lqprotobuf.LogicalOpDomain.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpDomainOrBuilder> domainBuilder_;
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     * @return Whether the domain field is set.
     */
    @java.lang.Override
    public boolean hasDomain() {
      return contentCase_ == 3;
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     * @return The domain.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpDomain getDomain() {
      // The field builder, when it exists, holds the authoritative domain value; content_ is
      // consulted only before it is created.
      if (domainBuilder_ == null) {
        if (contentCase_ == 3) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpDomain.getDefaultInstance();
      } else {
        if (contentCase_ == 3) {
          return domainBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpDomain.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     */
    public Builder setDomain(com.vallalor.minerva.lqprotobuf.LogicalOpDomain value) {
      // A null domain is rejected before content_ is touched, so a failed call leaves the previous
      // member in place.
      if (domainBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        domainBuilder_.setMessage(value);
      }
      contentCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     */
    public Builder setDomain(
        com.vallalor.minerva.lqprotobuf.LogicalOpDomain.Builder builderForValue) {
      // The domain is built from builderForValue right away, copying its current state.
      if (domainBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        domainBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     */
    public Builder mergeDomain(com.vallalor.minerva.lqprotobuf.LogicalOpDomain value) {
      // Example: with a non-default domain held, mergeDomain(d) yields a new message containing
      // the old fields with d's set fields merged on top; with a join held, d simply replaces it.
      if (domainBuilder_ == null) {
        if (contentCase_ == 3 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpDomain.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpDomain.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // When the field builder exists, the merge either goes into it (case 3 active) or resets
        // it to value.
        if (contentCase_ == 3) {
          domainBuilder_.mergeFrom(value);
        } else {
          domainBuilder_.setMessage(value);
        }
      }
      contentCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     */
    public Builder clearDomain() {
      // A no-op unless case 3 is active; onChanged fires only when something was actually cleared.
      if (domainBuilder_ == null) {
        if (contentCase_ == 3) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 3) {
          contentCase_ = 0;
          content_ = null;
        }
        // The field builder is reset to the default regardless of the active case.
        domainBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpDomain.Builder getDomainBuilder() {
      // Returns a mutable nested builder and switches the oneof to domain as a side effect.
      return getDomainFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpDomainOrBuilder getDomainOrBuilder() {
      // Returns the live builder view for case 3 when one exists, the stored value otherwise, else
      // the default.
      if ((contentCase_ == 3) && (domainBuilder_ != null)) {
        return domainBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 3) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpDomain.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Domain is a layer of abstraction that separates the relation into four
     * categories:
     * document
     *     document is an instance of source.
     *   document_block
     *       a collection of child nodes that comprise general structures above the tuple level, 
     *    such as tables, text frames, and other items, but that do not necessarily correspond to 
     *    some form of markup. A block is composed of collection of child blocks, delimiters, tuples.
     *     tuple
     *       a (virtual) row that contains the terminal objects.
     *     terminal
     *       a tuple component.
     * </pre>
     *
     * <code>.minerva.LogicalOpDomain domain = 3;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpDomain, com.vallalor.minerva.lqprotobuf.LogicalOpDomain.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpDomainOrBuilder> 
        getDomainFieldBuilder() {
      // The first call hands the current domain, or the default when another member is active, to
      // a new field builder and nulls content_.
      if (domainBuilder_ == null) {
        if (!(contentCase_ == 3)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpDomain.getDefaultInstance();
        }
        domainBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpDomain, com.vallalor.minerva.lqprotobuf.LogicalOpDomain.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpDomainOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpDomain) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 3 is set here, which is what lets the parser's readMessage result be picked up by
      // buildPartialOneofs.
      contentCase_ = 3;
      onChanged();
      return domainBuilder_;
    }

    /**
     * Holds the join member once it is edited in place or read from tag 34.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpJoin, com.vallalor.minerva.lqprotobuf.LogicalOpJoin.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpJoinOrBuilder> joinBuilder_;
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     * @return Whether the join field is set.
     */
    @java.lang.Override
    public boolean hasJoin() {
      return contentCase_ == 4;
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     * @return The join.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoin getJoin() {
      // Answers from content_ or from the field builder, whichever currently holds the join, and
      // only while case 4 is active.
      if (joinBuilder_ == null) {
        if (contentCase_ == 4) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance();
      } else {
        if (contentCase_ == 4) {
          return joinBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     */
    public Builder setJoin(com.vallalor.minerva.lqprotobuf.LogicalOpJoin value) {
      // Setting a join clears any previous member by overwriting the single slot and case.
      if (joinBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        joinBuilder_.setMessage(value);
      }
      contentCase_ = 4;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     */
    public Builder setJoin(
        com.vallalor.minerva.lqprotobuf.LogicalOpJoin.Builder builderForValue) {
      // Takes a snapshot of builderForValue by building it now.
      if (joinBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        joinBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 4;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     */
    public Builder mergeJoin(com.vallalor.minerva.lqprotobuf.LogicalOpJoin value) {
      // Merges into an existing non-default join or replaces the slot with value when the join is
      // absent or is the shared default.
      if (joinBuilder_ == null) {
        if (contentCase_ == 4 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpJoin.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder present, case 4 chooses between merging into it and resetting it to
        // value.
        if (contentCase_ == 4) {
          joinBuilder_.mergeFrom(value);
        } else {
          joinBuilder_.setMessage(value);
        }
      }
      contentCase_ = 4;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     */
    public Builder clearJoin() {
      // Leaves other members alone; clears the join only when case 4 is active.
      if (joinBuilder_ == null) {
        if (contentCase_ == 4) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 4) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the join field builder even when another member is active.
        joinBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoin.Builder getJoinBuilder() {
      // Switches the oneof to join and returns its editable builder.
      return getJoinFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpJoinOrBuilder getJoinOrBuilder() {
      // Prefers the live builder view when case 4 is active and a builder exists.
      if ((contentCase_ == 4) && (joinBuilder_ != null)) {
        return joinBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 4) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpJoin join = 4;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpJoin, com.vallalor.minerva.lqprotobuf.LogicalOpJoin.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpJoinOrBuilder> 
        getJoinFieldBuilder() {
      // A new field builder starts from the stored join for case 4, else from the default, and
      // content_ is emptied because the builder now holds it.
      if (joinBuilder_ == null) {
        if (!(contentCase_ == 4)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpJoin.getDefaultInstance();
        }
        joinBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpJoin, com.vallalor.minerva.lqprotobuf.LogicalOpJoin.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpJoinOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpJoin) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Every call selects join, even when the field builder was created earlier.
      contentCase_ = 4;
      onChanged();
      return joinBuilder_;
    }

    /**
     * Holds the order member once it is edited in place or read from tag 42.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpOrder, com.vallalor.minerva.lqprotobuf.LogicalOpOrder.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpOrderOrBuilder> orderBuilder_;
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     * @return Whether the order field is set.
     */
    @java.lang.Override
    public boolean hasOrder() {
      return contentCase_ == 5;
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     * @return The order.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpOrder getOrder() {
      // Returns the order from whichever storage holds it while case 5 is active, otherwise the
      // default.
      if (orderBuilder_ == null) {
        if (contentCase_ == 5) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpOrder.getDefaultInstance();
      } else {
        if (contentCase_ == 5) {
          return orderBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpOrder.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     */
    public Builder setOrder(com.vallalor.minerva.lqprotobuf.LogicalOpOrder value) {
      // A non-null order replaces whatever member was set.
      if (orderBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        orderBuilder_.setMessage(value);
      }
      contentCase_ = 5;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     */
    public Builder setOrder(
        com.vallalor.minerva.lqprotobuf.LogicalOpOrder.Builder builderForValue) {
      // Builds builderForValue now, so this builder keeps the state it had at this moment.
      if (orderBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        orderBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 5;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     */
    public Builder mergeOrder(com.vallalor.minerva.lqprotobuf.LogicalOpOrder value) {
      // Existing non-default order plus value are combined in a temporary builder; otherwise value
      // takes the slot.
      if (orderBuilder_ == null) {
        if (contentCase_ == 5 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpOrder.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpOrder.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // Inside an existing field builder, merge when case 5 is active, reset to value when it is
        // not.
        if (contentCase_ == 5) {
          orderBuilder_.mergeFrom(value);
        } else {
          orderBuilder_.setMessage(value);
        }
      }
      contentCase_ = 5;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     */
    public Builder clearOrder() {
      // Only an active order is cleared; other members stay.
      if (orderBuilder_ == null) {
        if (contentCase_ == 5) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 5) {
          contentCase_ = 0;
          content_ = null;
        }
        // The order field builder is reset either way, so stale content does not return later.
        orderBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpOrder.Builder getOrderBuilder() {
      // Side effect: selects order as the member before returning its builder.
      return getOrderFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpOrderOrBuilder getOrderOrBuilder() {
      // Live view from the field builder for case 5, otherwise the stored or default message.
      if ((contentCase_ == 5) && (orderBuilder_ != null)) {
        return orderBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 5) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpOrder.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpOrder order = 5;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpOrder, com.vallalor.minerva.lqprotobuf.LogicalOpOrder.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpOrderOrBuilder> 
        getOrderFieldBuilder() {
      // Creates the field builder from the stored order or the default and moves ownership out of
      // content_.
      if (orderBuilder_ == null) {
        if (!(contentCase_ == 5)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpOrder.getDefaultInstance();
        }
        orderBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpOrder, com.vallalor.minerva.lqprotobuf.LogicalOpOrder.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpOrderOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpOrder) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 5 is set on every call.
      contentCase_ = 5;
      onChanged();
      return orderBuilder_;
    }

    /**
     * Holds the project member once it is edited in place or read from tag 50.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpProject, com.vallalor.minerva.lqprotobuf.LogicalOpProject.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpProjectOrBuilder> projectBuilder_;
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     * @return Whether the project field is set.
     */
    @java.lang.Override
    public boolean hasProject() {
      return contentCase_ == 6;
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     * @return The project.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpProject getProject() {
      // While case 6 is active the project comes from content_ or from the field builder; any
      // other case gives the default.
      if (projectBuilder_ == null) {
        if (contentCase_ == 6) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpProject.getDefaultInstance();
      } else {
        if (contentCase_ == 6) {
          return projectBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpProject.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     */
    public Builder setProject(com.vallalor.minerva.lqprotobuf.LogicalOpProject value) {
      // Replaces any other member with a non-null project.
      if (projectBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        projectBuilder_.setMessage(value);
      }
      contentCase_ = 6;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     */
    public Builder setProject(
        com.vallalor.minerva.lqprotobuf.LogicalOpProject.Builder builderForValue) {
      // The given builder is built immediately and its later changes are ignored.
      if (projectBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        projectBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 6;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     */
    public Builder mergeProject(com.vallalor.minerva.lqprotobuf.LogicalOpProject value) {
      // Merges value into a stored non-default project, or puts value in the slot otherwise.
      if (projectBuilder_ == null) {
        if (contentCase_ == 6 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpProject.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpProject.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // When the field builder exists, case 6 decides between merging and resetting.
        if (contentCase_ == 6) {
          projectBuilder_.mergeFrom(value);
        } else {
          projectBuilder_.setMessage(value);
        }
      }
      contentCase_ = 6;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     */
    public Builder clearProject() {
      // Clears project only if it is the active member.
      if (projectBuilder_ == null) {
        if (contentCase_ == 6) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 6) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the project field builder regardless of case.
        projectBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpProject.Builder getProjectBuilder() {
      // Selects project and returns its nested builder.
      return getProjectFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpProjectOrBuilder getProjectOrBuilder() {
      // Live builder view for case 6 when available, else the stored value or default.
      if ((contentCase_ == 6) && (projectBuilder_ != null)) {
        return projectBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 6) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpProject.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpProject project = 6;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpProject, com.vallalor.minerva.lqprotobuf.LogicalOpProject.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpProjectOrBuilder> 
        getProjectFieldBuilder() {
      // Seeds the new field builder with the stored project, or with the default when another
      // member is active, and empties content_.
      if (projectBuilder_ == null) {
        if (!(contentCase_ == 6)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpProject.getDefaultInstance();
        }
        projectBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpProject, com.vallalor.minerva.lqprotobuf.LogicalOpProject.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpProjectOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpProject) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Every call sets case 6.
      contentCase_ = 6;
      onChanged();
      return projectBuilder_;
    }

    /**
     * Holds the select member once it is edited in place or read from tag 58.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpSelect, com.vallalor.minerva.lqprotobuf.LogicalOpSelect.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpSelectOrBuilder> selectBuilder_;
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     * @return Whether the select field is set.
     */
    @java.lang.Override
    public boolean hasSelect() {
      return contentCase_ == 7;
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     * @return The select.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpSelect getSelect() {
      // Case 7 decides whether the select is returned from content_ or the field builder;
      // otherwise the default.
      if (selectBuilder_ == null) {
        if (contentCase_ == 7) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpSelect.getDefaultInstance();
      } else {
        if (contentCase_ == 7) {
          return selectBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpSelect.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     */
    public Builder setSelect(com.vallalor.minerva.lqprotobuf.LogicalOpSelect value) {
      // A non-null select replaces any other member.
      if (selectBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        selectBuilder_.setMessage(value);
      }
      contentCase_ = 7;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     */
    public Builder setSelect(
        com.vallalor.minerva.lqprotobuf.LogicalOpSelect.Builder builderForValue) {
      // Snapshot of builderForValue taken by building it now.
      if (selectBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        selectBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 7;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     */
    public Builder mergeSelect(com.vallalor.minerva.lqprotobuf.LogicalOpSelect value) {
      // Combines a stored non-default select with value, or stores value outright otherwise.
      if (selectBuilder_ == null) {
        if (contentCase_ == 7 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpSelect.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpSelect.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merge for an active case 7, reset otherwise.
        if (contentCase_ == 7) {
          selectBuilder_.mergeFrom(value);
        } else {
          selectBuilder_.setMessage(value);
        }
      }
      contentCase_ = 7;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     */
    public Builder clearSelect() {
      // No effect unless select is active.
      if (selectBuilder_ == null) {
        if (contentCase_ == 7) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 7) {
          contentCase_ = 0;
          content_ = null;
        }
        // The select field builder is reset in every case.
        selectBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpSelect.Builder getSelectBuilder() {
      // Selects select as the member and returns its nested builder.
      return getSelectFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpSelectOrBuilder getSelectOrBuilder() {
      // Live builder view for an active case 7, else the stored value or default.
      if ((contentCase_ == 7) && (selectBuilder_ != null)) {
        return selectBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 7) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpSelect.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpSelect select = 7;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpSelect, com.vallalor.minerva.lqprotobuf.LogicalOpSelect.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpSelectOrBuilder> 
        getSelectFieldBuilder() {
      // Hands the stored select, or the default, to a new field builder and nulls content_.
      if (selectBuilder_ == null) {
        if (!(contentCase_ == 7)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpSelect.getDefaultInstance();
        }
        selectBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpSelect, com.vallalor.minerva.lqprotobuf.LogicalOpSelect.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpSelectOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpSelect) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 7 is set on every call.
      contentCase_ = 7;
      onChanged();
      return selectBuilder_;
    }

    /**
     * Holds the relation member once it is edited in place or read from tag 66.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpRelation, com.vallalor.minerva.lqprotobuf.LogicalOpRelation.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpRelationOrBuilder> relationBuilder_;
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     * @return Whether the relation field is set.
     */
    @java.lang.Override
    public boolean hasRelation() {
      return contentCase_ == 8;
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     * @return The relation.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpRelation getRelation() {
      // Reads the relation from content_ or the field builder for case 8, else the default
      // instance.
      if (relationBuilder_ == null) {
        if (contentCase_ == 8) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpRelation.getDefaultInstance();
      } else {
        if (contentCase_ == 8) {
          return relationBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpRelation.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     */
    public Builder setRelation(com.vallalor.minerva.lqprotobuf.LogicalOpRelation value) {
      // A non-null relation replaces any other member.
      if (relationBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        relationBuilder_.setMessage(value);
      }
      contentCase_ = 8;
      return this;
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     */
    public Builder setRelation(
        com.vallalor.minerva.lqprotobuf.LogicalOpRelation.Builder builderForValue) {
      // builderForValue is built at once; later edits are not reflected here.
      if (relationBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        relationBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 8;
      return this;
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     */
    public Builder mergeRelation(com.vallalor.minerva.lqprotobuf.LogicalOpRelation value) {
      // Merges into a stored non-default relation; otherwise value takes the slot, dropping any
      // other member.
      if (relationBuilder_ == null) {
        if (contentCase_ == 8 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpRelation.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpRelation.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, case 8 chooses merge over reset.
        if (contentCase_ == 8) {
          relationBuilder_.mergeFrom(value);
        } else {
          relationBuilder_.setMessage(value);
        }
      }
      contentCase_ = 8;
      return this;
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     */
    public Builder clearRelation() {
      // Clears the relation only when it is the active member.
      if (relationBuilder_ == null) {
        if (contentCase_ == 8) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 8) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the relation field builder whatever the case.
        relationBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpRelation.Builder getRelationBuilder() {
      // Selects relation and returns its nested builder.
      return getRelationFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpRelationOrBuilder getRelationOrBuilder() {
      // Live builder view when case 8 is active and a builder exists.
      if ((contentCase_ == 8) && (relationBuilder_ != null)) {
        return relationBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 8) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpRelation.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Access a named relation.
     * </pre>
     *
     * <code>.minerva.LogicalOpRelation relation = 8;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpRelation, com.vallalor.minerva.lqprotobuf.LogicalOpRelation.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpRelationOrBuilder> 
        getRelationFieldBuilder() {
      // Starts a new field builder from the stored relation or the default, then empties content_.
      if (relationBuilder_ == null) {
        if (!(contentCase_ == 8)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpRelation.getDefaultInstance();
        }
        relationBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpRelation, com.vallalor.minerva.lqprotobuf.LogicalOpRelation.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpRelationOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpRelation) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 8 is set on every call.
      contentCase_ = 8;
      onChanged();
      return relationBuilder_;
    }

    /**
     * Holds the function member once it is edited in place or read from tag 74.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction, com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTableFunctionOrBuilder> functionBuilder_;
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     * @return Whether the function field is set.
     */
    @java.lang.Override
    public boolean hasFunction() {
      return contentCase_ == 9;
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     * @return The function.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction getFunction() {
      // Returns the table function from whichever storage holds it while case 9 is active.
      if (functionBuilder_ == null) {
        if (contentCase_ == 9) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.getDefaultInstance();
      } else {
        if (contentCase_ == 9) {
          return functionBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     */
    public Builder setFunction(com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction value) {
      // A non-null table function replaces any other member.
      if (functionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        functionBuilder_.setMessage(value);
      }
      contentCase_ = 9;
      return this;
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     */
    public Builder setFunction(
        com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.Builder builderForValue) {
      // Builds builderForValue now, fixing its current state.
      if (functionBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        functionBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 9;
      return this;
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     */
    public Builder mergeFunction(com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction value) {
      // Combines a stored non-default table function with value, or stores value when none is
      // held.
      if (functionBuilder_ == null) {
        if (contentCase_ == 9 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merges for an active case 9 and resets to value otherwise.
        if (contentCase_ == 9) {
          functionBuilder_.mergeFrom(value);
        } else {
          functionBuilder_.setMessage(value);
        }
      }
      contentCase_ = 9;
      return this;
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     */
    public Builder clearFunction() {
      // Clears only an active function member.
      if (functionBuilder_ == null) {
        if (contentCase_ == 9) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 9) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the function field builder in every case.
        functionBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.Builder getFunctionBuilder() {
      // Selects function as the member and returns its nested builder.
      return getFunctionFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpTableFunctionOrBuilder getFunctionOrBuilder() {
      // Live view for case 9 when a field builder exists.
      if ((contentCase_ == 9) && (functionBuilder_ != null)) {
        return functionBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 9) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * Table function is a relation-returning function applicable to specific domain.
     * </pre>
     *
     * <code>.minerva.LogicalOpTableFunction function = 9;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction, com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTableFunctionOrBuilder> 
        getFunctionFieldBuilder() {
      // Seeds a new field builder from the stored function or the default and nulls content_.
      if (functionBuilder_ == null) {
        if (!(contentCase_ == 9)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.getDefaultInstance();
        }
        functionBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction, com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTableFunctionOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpTableFunction) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 9 is set on every call.
      contentCase_ = 9;
      onChanged();
      return functionBuilder_;
    }

    /**
     * Holds the top member once it is edited in place or read from tag 82.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpTopN, com.vallalor.minerva.lqprotobuf.LogicalOpTopN.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTopNOrBuilder> topBuilder_;
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     * @return Whether the top field is set.
     */
    @java.lang.Override
    public boolean hasTop() {
      return contentCase_ == 10;
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     * @return The top.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpTopN getTop() {
      // Case 10 selects the LogicalOpTopN from content_ or the field builder; otherwise the
      // default.
      if (topBuilder_ == null) {
        if (contentCase_ == 10) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTopN.getDefaultInstance();
      } else {
        if (contentCase_ == 10) {
          return topBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTopN.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     */
    public Builder setTop(com.vallalor.minerva.lqprotobuf.LogicalOpTopN value) {
      // A non-null top replaces any other member.
      if (topBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        topBuilder_.setMessage(value);
      }
      contentCase_ = 10;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     */
    public Builder setTop(
        com.vallalor.minerva.lqprotobuf.LogicalOpTopN.Builder builderForValue) {
      // builderForValue is built right away.
      if (topBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        topBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 10;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     */
    public Builder mergeTop(com.vallalor.minerva.lqprotobuf.LogicalOpTopN value) {
      // Merges value into a stored non-default top, or stores value otherwise.
      if (topBuilder_ == null) {
        if (contentCase_ == 10 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpTopN.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpTopN.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, case 10 chooses between merge and reset.
        if (contentCase_ == 10) {
          topBuilder_.mergeFrom(value);
        } else {
          topBuilder_.setMessage(value);
        }
      }
      contentCase_ = 10;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     */
    public Builder clearTop() {
      // Clears top only when it is active.
      if (topBuilder_ == null) {
        if (contentCase_ == 10) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 10) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the top field builder regardless of case.
        topBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpTopN.Builder getTopBuilder() {
      // Selects top and returns its nested builder.
      return getTopFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpTopNOrBuilder getTopOrBuilder() {
      // Live builder view for case 10 when available.
      if ((contentCase_ == 10) && (topBuilder_ != null)) {
        return topBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 10) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTopN.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpTopN top = 10;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpTopN, com.vallalor.minerva.lqprotobuf.LogicalOpTopN.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTopNOrBuilder> 
        getTopFieldBuilder() {
      // Moves the stored top, or the default, into a new field builder and nulls content_.
      if (topBuilder_ == null) {
        if (!(contentCase_ == 10)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpTopN.getDefaultInstance();
        }
        topBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpTopN, com.vallalor.minerva.lqprotobuf.LogicalOpTopN.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTopNOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpTopN) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 10 is set on every call.
      contentCase_ = 10;
      onChanged();
      return topBuilder_;
    }

    /**
     * Holds the tuples member once it is edited in place or read from tag 90.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpTuples, com.vallalor.minerva.lqprotobuf.LogicalOpTuples.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTuplesOrBuilder> tuplesBuilder_;
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     * @return Whether the tuples field is set.
     */
    @java.lang.Override
    public boolean hasTuples() {
      return contentCase_ == 11;
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     * @return The tuples.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpTuples getTuples() {
      // Reads tuples from whichever storage holds it while case 11 is active, else the default.
      if (tuplesBuilder_ == null) {
        if (contentCase_ == 11) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTuples.getDefaultInstance();
      } else {
        if (contentCase_ == 11) {
          return tuplesBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTuples.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     */
    public Builder setTuples(com.vallalor.minerva.lqprotobuf.LogicalOpTuples value) {
      // A non-null tuples message replaces any other member.
      if (tuplesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        tuplesBuilder_.setMessage(value);
      }
      contentCase_ = 11;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     */
    public Builder setTuples(
        com.vallalor.minerva.lqprotobuf.LogicalOpTuples.Builder builderForValue) {
      // builderForValue is built now and not tracked afterwards.
      if (tuplesBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        tuplesBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 11;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     */
    public Builder mergeTuples(com.vallalor.minerva.lqprotobuf.LogicalOpTuples value) {
      // Merges into a stored non-default tuples message, or stores value otherwise.
      if (tuplesBuilder_ == null) {
        if (contentCase_ == 11 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpTuples.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpTuples.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merges for case 11 and resets to value otherwise.
        if (contentCase_ == 11) {
          tuplesBuilder_.mergeFrom(value);
        } else {
          tuplesBuilder_.setMessage(value);
        }
      }
      contentCase_ = 11;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     */
    public Builder clearTuples() {
      // Clears tuples only when it is the active member.
      if (tuplesBuilder_ == null) {
        if (contentCase_ == 11) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 11) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the tuples field builder in every case.
        tuplesBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpTuples.Builder getTuplesBuilder() {
      // Selects tuples and returns its nested builder.
      return getTuplesFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpTuplesOrBuilder getTuplesOrBuilder() {
      // Live builder view for case 11 when a builder exists.
      if ((contentCase_ == 11) && (tuplesBuilder_ != null)) {
        return tuplesBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 11) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpTuples.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpTuples tuples = 11;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpTuples, com.vallalor.minerva.lqprotobuf.LogicalOpTuples.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTuplesOrBuilder> 
        getTuplesFieldBuilder() {
      // Seeds a new field builder with the stored tuples or the default and nulls content_.
      if (tuplesBuilder_ == null) {
        if (!(contentCase_ == 11)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpTuples.getDefaultInstance();
        }
        tuplesBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpTuples, com.vallalor.minerva.lqprotobuf.LogicalOpTuples.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpTuplesOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpTuples) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 11 is set on every call.
      contentCase_ = 11;
      onChanged();
      return tuplesBuilder_;
    }

    /**
     * Holds the union member once it is edited in place or read from tag 98.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpUnion, com.vallalor.minerva.lqprotobuf.LogicalOpUnion.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpUnionOrBuilder> unionBuilder_;
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     * @return Whether the union field is set.
     */
    @java.lang.Override
    public boolean hasUnion() {
      return contentCase_ == 12;
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     * @return The union.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpUnion getUnion() {
      // Case 12 selects the union from content_ or the field builder; any other case gives the
      // default.
      if (unionBuilder_ == null) {
        if (contentCase_ == 12) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpUnion.getDefaultInstance();
      } else {
        if (contentCase_ == 12) {
          return unionBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpUnion.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     */
    public Builder setUnion(com.vallalor.minerva.lqprotobuf.LogicalOpUnion value) {
      // A non-null union replaces any other member.
      if (unionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        unionBuilder_.setMessage(value);
      }
      contentCase_ = 12;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     */
    public Builder setUnion(
        com.vallalor.minerva.lqprotobuf.LogicalOpUnion.Builder builderForValue) {
      // Builds builderForValue immediately.
      if (unionBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        unionBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 12;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     */
    public Builder mergeUnion(com.vallalor.minerva.lqprotobuf.LogicalOpUnion value) {
      // Merges value into a stored non-default union, or stores value when none is held.
      if (unionBuilder_ == null) {
        if (contentCase_ == 12 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpUnion.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpUnion.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, case 12 decides between merging and resetting.
        if (contentCase_ == 12) {
          unionBuilder_.mergeFrom(value);
        } else {
          unionBuilder_.setMessage(value);
        }
      }
      contentCase_ = 12;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     */
    public Builder clearUnion() {
      // Clears union only if it is active.
      if (unionBuilder_ == null) {
        if (contentCase_ == 12) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 12) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the union field builder regardless of case.
        unionBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpUnion.Builder getUnionBuilder() {
      // Selects union and returns its nested builder.
      return getUnionFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpUnionOrBuilder getUnionOrBuilder() {
      // Live builder view for an active case 12.
      if ((contentCase_ == 12) && (unionBuilder_ != null)) {
        return unionBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 12) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpUnion.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpUnion union = 12;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpUnion, com.vallalor.minerva.lqprotobuf.LogicalOpUnion.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpUnionOrBuilder> 
        getUnionFieldBuilder() {
      // Starts a new field builder from the stored union or the default and empties content_.
      if (unionBuilder_ == null) {
        if (!(contentCase_ == 12)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpUnion.getDefaultInstance();
        }
        unionBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpUnion, com.vallalor.minerva.lqprotobuf.LogicalOpUnion.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpUnionOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpUnion) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 12 is set on every call.
      contentCase_ = 12;
      onChanged();
      return unionBuilder_;
    }

    /**
     * Holds the columns_to_values member, a LogicalOpUnpivot, once it is edited in place or read
     * from tag 106.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot, com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpUnpivotOrBuilder> columnsToValuesBuilder_;
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     * @return Whether the columnsToValues field is set.
     */
    @java.lang.Override
    public boolean hasColumnsToValues() {
      return contentCase_ == 13;
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     * @return The columnsToValues.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot getColumnsToValues() {
      // Case 13 selects the LogicalOpUnpivot from content_ or the field builder, else the default.
      if (columnsToValuesBuilder_ == null) {
        if (contentCase_ == 13) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.getDefaultInstance();
      } else {
        if (contentCase_ == 13) {
          return columnsToValuesBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     */
    public Builder setColumnsToValues(com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot value) {
      // A non-null LogicalOpUnpivot replaces any other member.
      if (columnsToValuesBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        columnsToValuesBuilder_.setMessage(value);
      }
      contentCase_ = 13;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     */
    public Builder setColumnsToValues(
        com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.Builder builderForValue) {
      // builderForValue is built now; later edits are not seen.
      if (columnsToValuesBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        columnsToValuesBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 13;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     */
    public Builder mergeColumnsToValues(com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot value) {
      // Merges into a stored non-default LogicalOpUnpivot, or stores value otherwise.
      if (columnsToValuesBuilder_ == null) {
        if (contentCase_ == 13 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merges for case 13 and resets otherwise.
        if (contentCase_ == 13) {
          columnsToValuesBuilder_.mergeFrom(value);
        } else {
          columnsToValuesBuilder_.setMessage(value);
        }
      }
      contentCase_ = 13;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     */
    public Builder clearColumnsToValues() {
      // Clears columns_to_values only when it is active.
      if (columnsToValuesBuilder_ == null) {
        if (contentCase_ == 13) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 13) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets this field builder in every case.
        columnsToValuesBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.Builder getColumnsToValuesBuilder() {
      // Selects columns_to_values and returns its nested builder.
      return getColumnsToValuesFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpUnpivotOrBuilder getColumnsToValuesOrBuilder() {
      // Live builder view for case 13 when a builder exists.
      if ((contentCase_ == 13) && (columnsToValuesBuilder_ != null)) {
        return columnsToValuesBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 13) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpUnpivot columns_to_values = 13;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot, com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpUnpivotOrBuilder> 
        getColumnsToValuesFieldBuilder() {
      // Seeds a new field builder with the stored LogicalOpUnpivot or the default and nulls
      // content_.
      if (columnsToValuesBuilder_ == null) {
        if (!(contentCase_ == 13)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.getDefaultInstance();
        }
        columnsToValuesBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot, com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpUnpivotOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpUnpivot) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 13 is set on every call.
      contentCase_ = 13;
      onChanged();
      return columnsToValuesBuilder_;
    }

    /**
     * Holds the values_to_columns member, a LogicalOpValuestoColumns, once it is edited in place
     * or read from tag 114.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns, com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumnsOrBuilder> valuesToColumnsBuilder_;
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     * @return Whether the valuesToColumns field is set.
     */
    @java.lang.Override
    public boolean hasValuesToColumns() {
      return contentCase_ == 14;
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     * @return The valuesToColumns.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns getValuesToColumns() {
      // Case 14 selects the LogicalOpValuestoColumns from content_ or the field builder, else the
      // default.
      if (valuesToColumnsBuilder_ == null) {
        if (contentCase_ == 14) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.getDefaultInstance();
      } else {
        if (contentCase_ == 14) {
          return valuesToColumnsBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     */
    public Builder setValuesToColumns(com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns value) {
      // A non-null LogicalOpValuestoColumns replaces any other member.
      if (valuesToColumnsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        valuesToColumnsBuilder_.setMessage(value);
      }
      contentCase_ = 14;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     */
    public Builder setValuesToColumns(
        com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.Builder builderForValue) {
      // builderForValue is built immediately.
      if (valuesToColumnsBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        valuesToColumnsBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 14;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     */
    public Builder mergeValuesToColumns(com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns value) {
      // Merges into a stored non-default LogicalOpValuestoColumns, or stores value otherwise.
      if (valuesToColumnsBuilder_ == null) {
        if (contentCase_ == 14 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, case 14 picks merge over reset.
        if (contentCase_ == 14) {
          valuesToColumnsBuilder_.mergeFrom(value);
        } else {
          valuesToColumnsBuilder_.setMessage(value);
        }
      }
      contentCase_ = 14;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     */
    public Builder clearValuesToColumns() {
      // Clears values_to_columns only when it is active.
      if (valuesToColumnsBuilder_ == null) {
        if (contentCase_ == 14) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 14) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets this field builder whatever the case.
        valuesToColumnsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.Builder getValuesToColumnsBuilder() {
      // Selects values_to_columns and returns its nested builder.
      return getValuesToColumnsFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumnsOrBuilder getValuesToColumnsOrBuilder() {
      // Live builder view for case 14 when available.
      if ((contentCase_ == 14) && (valuesToColumnsBuilder_ != null)) {
        return valuesToColumnsBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 14) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpValuestoColumns values_to_columns = 14;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns, com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumnsOrBuilder> 
        getValuesToColumnsFieldBuilder() {
      // Moves the stored LogicalOpValuestoColumns, or the default, into a new field builder and
      // nulls content_.
      if (valuesToColumnsBuilder_ == null) {
        if (!(contentCase_ == 14)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.getDefaultInstance();
        }
        valuesToColumnsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns, com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumnsOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpValuestoColumns) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 14 is set on every call.
      contentCase_ = 14;
      onChanged();
      return valuesToColumnsBuilder_;
    }

    /**
     * Holds the set member once it is edited in place or read from tag 122.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpSet, com.vallalor.minerva.lqprotobuf.LogicalOpSet.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpSetOrBuilder> setBuilder_;
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     * @return Whether the set field is set.
     */
    @java.lang.Override
    public boolean hasSet() {
      return contentCase_ == 15;
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     * @return The set.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpSet getSet() {
      // Case 15 selects the LogicalOpSet from content_ or the field builder, else the default.
      if (setBuilder_ == null) {
        if (contentCase_ == 15) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpSet.getDefaultInstance();
      } else {
        if (contentCase_ == 15) {
          return setBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpSet.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     */
    public Builder setSet(com.vallalor.minerva.lqprotobuf.LogicalOpSet value) {
      // A non-null LogicalOpSet replaces any other member.
      if (setBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        setBuilder_.setMessage(value);
      }
      contentCase_ = 15;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     */
    public Builder setSet(
        com.vallalor.minerva.lqprotobuf.LogicalOpSet.Builder builderForValue) {
      // builderForValue is built now.
      if (setBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        setBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 15;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     */
    public Builder mergeSet(com.vallalor.minerva.lqprotobuf.LogicalOpSet value) {
      // Merges into a stored non-default LogicalOpSet, or stores value otherwise.
      if (setBuilder_ == null) {
        if (contentCase_ == 15 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpSet.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpSet.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merges for case 15 and resets otherwise.
        if (contentCase_ == 15) {
          setBuilder_.mergeFrom(value);
        } else {
          setBuilder_.setMessage(value);
        }
      }
      contentCase_ = 15;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     */
    public Builder clearSet() {
      // Clears set only when it is active.
      if (setBuilder_ == null) {
        if (contentCase_ == 15) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 15) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the set field builder regardless of case.
        setBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpSet.Builder getSetBuilder() {
      // Selects set and returns its nested builder.
      return getSetFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpSetOrBuilder getSetOrBuilder() {
      // Live builder view for case 15 when a builder exists.
      if ((contentCase_ == 15) && (setBuilder_ != null)) {
        return setBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 15) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpSet.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpSet set = 15;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpSet, com.vallalor.minerva.lqprotobuf.LogicalOpSet.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpSetOrBuilder> 
        getSetFieldBuilder() {
      // Seeds a new field builder with the stored LogicalOpSet or the default and nulls content_.
      if (setBuilder_ == null) {
        if (!(contentCase_ == 15)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpSet.getDefaultInstance();
        }
        setBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpSet, com.vallalor.minerva.lqprotobuf.LogicalOpSet.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpSetOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpSet) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 15 is set on every call.
      contentCase_ = 15;
      onChanged();
      return setBuilder_;
    }

    /**
     * Holds the limit member once it is edited in place or read from the two-byte tag 130.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpLimit, com.vallalor.minerva.lqprotobuf.LogicalOpLimit.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpLimitOrBuilder> limitBuilder_;
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     * @return Whether the limit field is set.
     */
    @java.lang.Override
    public boolean hasLimit() {
      return contentCase_ == 16;
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     * @return The limit.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpLimit getLimit() {
      // Case 16 selects the LogicalOpLimit from content_ or the field builder, else the default.
      if (limitBuilder_ == null) {
        if (contentCase_ == 16) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpLimit.getDefaultInstance();
      } else {
        if (contentCase_ == 16) {
          return limitBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpLimit.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     */
    public Builder setLimit(com.vallalor.minerva.lqprotobuf.LogicalOpLimit value) {
      // A non-null limit replaces any other member.
      if (limitBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        limitBuilder_.setMessage(value);
      }
      contentCase_ = 16;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     */
    public Builder setLimit(
        com.vallalor.minerva.lqprotobuf.LogicalOpLimit.Builder builderForValue) {
      // builderForValue is built immediately.
      if (limitBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        limitBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 16;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     */
    public Builder mergeLimit(com.vallalor.minerva.lqprotobuf.LogicalOpLimit value) {
      // Merges into a stored non-default limit, or stores value otherwise.
      if (limitBuilder_ == null) {
        if (contentCase_ == 16 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpLimit.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpLimit.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, case 16 chooses between merge and reset.
        if (contentCase_ == 16) {
          limitBuilder_.mergeFrom(value);
        } else {
          limitBuilder_.setMessage(value);
        }
      }
      contentCase_ = 16;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     */
    public Builder clearLimit() {
      // Clears limit only when it is active.
      if (limitBuilder_ == null) {
        if (contentCase_ == 16) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 16) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets the limit field builder in every case.
        limitBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpLimit.Builder getLimitBuilder() {
      // Selects limit and returns its nested builder.
      return getLimitFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpLimitOrBuilder getLimitOrBuilder() {
      // Live builder view for case 16 when available.
      if ((contentCase_ == 16) && (limitBuilder_ != null)) {
        return limitBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 16) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpLimit.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpLimit limit = 16;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpLimit, com.vallalor.minerva.lqprotobuf.LogicalOpLimit.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpLimitOrBuilder> 
        getLimitFieldBuilder() {
      // Moves the stored limit, or the default, into a new field builder and nulls content_.
      if (limitBuilder_ == null) {
        if (!(contentCase_ == 16)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpLimit.getDefaultInstance();
        }
        limitBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpLimit, com.vallalor.minerva.lqprotobuf.LogicalOpLimit.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpLimitOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpLimit) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 16 is set on every call.
      contentCase_ = 16;
      onChanged();
      return limitBuilder_;
    }

    /**
     * Holds the groupingSets member once it is edited in place or read from the two-byte tag 138.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets, com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSetsOrBuilder> groupingSetsBuilder_;
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     * @return Whether the groupingSets field is set.
     */
    @java.lang.Override
    public boolean hasGroupingSets() {
      return contentCase_ == 17;
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     * @return The groupingSets.
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets getGroupingSets() {
      // Case 17 selects the LogicalOpGroupingSets from content_ or the field builder, else the
      // default.
      if (groupingSetsBuilder_ == null) {
        if (contentCase_ == 17) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.getDefaultInstance();
      } else {
        if (contentCase_ == 17) {
          return groupingSetsBuilder_.getMessage();
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     */
    public Builder setGroupingSets(com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets value) {
      // A non-null LogicalOpGroupingSets replaces any other member.
      if (groupingSetsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        content_ = value;
        onChanged();
      } else {
        groupingSetsBuilder_.setMessage(value);
      }
      contentCase_ = 17;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     */
    public Builder setGroupingSets(
        com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.Builder builderForValue) {
      // builderForValue is built now and its later edits are ignored.
      if (groupingSetsBuilder_ == null) {
        content_ = builderForValue.build();
        onChanged();
      } else {
        groupingSetsBuilder_.setMessage(builderForValue.build());
      }
      contentCase_ = 17;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     */
    public Builder mergeGroupingSets(com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets value) {
      // Merges into a stored non-default LogicalOpGroupingSets, or stores value otherwise.
      if (groupingSetsBuilder_ == null) {
        if (contentCase_ == 17 &&
            content_ != com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.getDefaultInstance()) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.newBuilder((com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_)
              .mergeFrom(value).buildPartial();
        } else {
          content_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merges for case 17 and resets otherwise.
        if (contentCase_ == 17) {
          groupingSetsBuilder_.mergeFrom(value);
        } else {
          groupingSetsBuilder_.setMessage(value);
        }
      }
      contentCase_ = 17;
      return this;
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     */
    public Builder clearGroupingSets() {
      // Clears groupingSets only when it is active.
      if (groupingSetsBuilder_ == null) {
        if (contentCase_ == 17) {
          contentCase_ = 0;
          content_ = null;
          onChanged();
        }
      } else {
        if (contentCase_ == 17) {
          contentCase_ = 0;
          content_ = null;
        }
        // Resets this field builder regardless of case.
        groupingSetsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     */
    public com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.Builder getGroupingSetsBuilder() {
      // Selects groupingSets and returns its nested builder.
      return getGroupingSetsFieldBuilder().getBuilder();
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     */
    @java.lang.Override
    public com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSetsOrBuilder getGroupingSetsOrBuilder() {
      // Live builder view for case 17 when a builder exists.
      if ((contentCase_ == 17) && (groupingSetsBuilder_ != null)) {
        return groupingSetsBuilder_.getMessageOrBuilder();
      } else {
        if (contentCase_ == 17) {
          return (com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_;
        }
        return com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.getDefaultInstance();
      }
    }
    /**
     * <code>.minerva.LogicalOpGroupingSets groupingSets = 17;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets, com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSetsOrBuilder> 
        getGroupingSetsFieldBuilder() {
      // Seeds a new field builder with the stored LogicalOpGroupingSets or the default and nulls
      // content_.
      if (groupingSetsBuilder_ == null) {
        if (!(contentCase_ == 17)) {
          content_ = com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.getDefaultInstance();
        }
        groupingSetsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets, com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets.Builder, com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSetsOrBuilder>(
                (com.vallalor.minerva.lqprotobuf.LogicalOpGroupingSets) content_,
                getParentForChildren(),
                isClean());
        content_ = null;
      }
      // Case 17 is set on every call.
      contentCase_ = 17;
      onChanged();
      return groupingSetsBuilder_;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // This and the next override only narrow the return type to Builder.
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:minerva.LogicalOp)
  }

  // @@protoc_insertion_point(class_scope:minerva.LogicalOp)
  private static final com.vallalor.minerva.lqprotobuf.LogicalOp DEFAULT_INSTANCE;
  static {
    // Built with the no-argument constructor, so it holds case 0; toBuilder and both mergeFrom
    // paths compare against this exact object by identity.
    DEFAULT_INSTANCE = new com.vallalor.minerva.lqprotobuf.LogicalOp();
  }

  public static com.vallalor.minerva.lqprotobuf.LogicalOp getDefaultInstance() {
    // Returns the one shared empty instance.
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<LogicalOp>
      PARSER = new com.google.protobuf.AbstractParser<LogicalOp>() {
    @java.lang.Override
    public LogicalOp parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Fills a fresh builder and returns buildPartial, so no initialization check runs on the
      // parsed result.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Malformed input rethrows with the members parsed so far attached through
        // setUnfinishedMessage.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.google.protobuf.UninitializedMessageException e) {
        // An uninitialized-message error is converted to the protocol exception type with the
        // partial result attached.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped in the same exception type with the partial result.
        throw new com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // On success the builder's state becomes the returned message.
      return builder.buildPartial();
    }
  };

  public static com.google.protobuf.Parser<LogicalOp> parser() {
    // Returns the shared parser that all parseFrom overloads use.
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<LogicalOp> getParserForType() {
    // Same parser, reached through an instance.
    return PARSER;
  }

  @java.lang.Override
  public com.vallalor.minerva.lqprotobuf.LogicalOp getDefaultInstanceForType() {
    // Instance-side access to DEFAULT_INSTANCE, used by generic code that has only a message in
    // hand.
    return DEFAULT_INSTANCE;
  }

}
