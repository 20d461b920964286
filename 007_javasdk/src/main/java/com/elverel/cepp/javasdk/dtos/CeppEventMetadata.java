/*
 * Immutable description of one event type, built through its builder and held by each event class
 * as a single constant returned from getEventMetadata. It is written into every serialised event
 * under "metadata", so all these values travel with the event. Nothing here is checked: category,
 * type and version are stored as given.
 */
package com.elverel.cepp.javasdk.dtos;

import java.util.Set;

/**
 * Describes one audit event type: category, type and version, where it applies (Online, Server),
 * who may read it, and which attributes customers may not see.
 */
public final class CeppEventMetadata {
  private final String eventCategory;
  private final String eventType;
  private final String eventVersion;
  /**
   * The four flags default to false in the builder, so any flag an event type never sets reads as
   * false.
   */
  private final boolean applicableToOnline;
  private final boolean applicableToServer;
  private final boolean customerAccessible;
  private final boolean internalAccessible;
  private final String comment;
  /**
   * The set is stored by reference, not copied; if a caller passes a mutable set and changes it
   * later, the changes appear through the getter.
   */
  private final Set<String> tolCustomerNonAccessibleAttributes;

  /**
   * Copies each builder field once, so later builder calls leave this instance unaffected, apart
   * from a shared mutable set.
   */
  private CeppEventMetadata(Builder builder) {
    this.eventCategory = builder.eventCategory;
    this.eventType = builder.eventType;
    this.eventVersion = builder.eventVersion;
    this.applicableToOnline = builder.applicableToOnline;
    this.applicableToServer = builder.applicableToServer;
    this.customerAccessible = builder.customerAccessible;
    this.internalAccessible = builder.internalAccessible;
    this.comment = builder.comment;
    this.tolCustomerNonAccessibleAttributes = builder.tolCustomerNonAccessibleAttributes;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getEventCategory() {
    return eventCategory;
  }

  public String getEventType() {
    return eventType;
  }

  public String getEventVersion() {
    return eventVersion;
  }

  public boolean isApplicableToOnline() {
    return applicableToOnline;
  }

  public boolean isApplicableToServer() {
    return applicableToServer;
  }

  public boolean isCustomerAccessible() {
    return customerAccessible;
  }

  public boolean isInternalAccessible() {
    return internalAccessible;
  }

  public String getComment() {
    return comment;
  }

  public Set<String> getTolCustomerNonAccessibleAttributes() {
    return tolCustomerNonAccessibleAttributes;
  }

  public static final class Builder {
    private String eventCategory;
    private String eventType;
    private String eventVersion;
    private boolean applicableToOnline;
    private boolean applicableToServer;
    private boolean customerAccessible;
    private boolean internalAccessible;
    private String comment;
    /**
     * Defaults to an empty immutable set, so the getter returns an empty set rather than null; it
     * returns null only if null is passed explicitly.
     */
    private Set<String> tolCustomerNonAccessibleAttributes = Set.of();

    public Builder eventCategory(String eventCategory) {
      this.eventCategory = eventCategory;
      return this;
    }

    public Builder eventType(String eventType) {
      this.eventType = eventType;
      return this;
    }

    public Builder eventVersion(String eventVersion) {
      this.eventVersion = eventVersion;
      return this;
    }

    public Builder applicableToOnline(boolean applicableToOnline) {
      this.applicableToOnline = applicableToOnline;
      return this;
    }

    public Builder applicableToServer(boolean applicableToServer) {
      this.applicableToServer = applicableToServer;
      return this;
    }

    public Builder customerAccessible(boolean customerAccessible) {
      this.customerAccessible = customerAccessible;
      return this;
    }

    public Builder internalAccessible(boolean internalAccessible) {
      this.internalAccessible = internalAccessible;
      return this;
    }

    public Builder comment(String comment) {
      this.comment = comment;
      return this;
    }

    public Builder tolCustomerNonAccessibleAttributes(Set<String> tolCustomerNonAccessibleAttributes) {
      this.tolCustomerNonAccessibleAttributes = tolCustomerNonAccessibleAttributes;
      return this;
    }

    /**
     * Builds without checks; a missing eventType, for example, stays null both in the metadata and
     * in the event's JSON.
     */
    public CeppEventMetadata build() {
      return new CeppEventMetadata(this);
    }
  }
}
