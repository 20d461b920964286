/*
 * Immutable description of one event attribute, created only through its builder because the
 * constructor is private. Event classes keep one instance per attribute as a constant and pass it
 * to validateAttribute along with each value.
 */
package com.elverel.cepp.javasdk.dtos;

/**
 * Describes one attribute of an audit event: its name, whether it is required, its schema type and
 * an optional pattern its value must match.
 */
public final class CeppEventAttributeMetadata {
  /**
   * displayName, schemaType and comment are descriptive only; the shown validation reads just
   * name, required and validationRegex.
   */
  private final String displayName;
  private final String name;
  private final boolean required;
  private final String schemaType;
  private final String comment;
  /**
   * A null validationRegex means no pattern check; when set, the pattern must match the whole
   * value.
   */
  private final String validationRegex;

  private CeppEventAttributeMetadata(Builder builder) {
    this.displayName = builder.displayName;
    this.name = builder.name;
    this.required = builder.required;
    this.schemaType = builder.schemaType;
    this.comment = builder.comment;
    this.validationRegex = builder.validationRegex;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getName() {
    return name;
  }

  public boolean isRequired() {
    return required;
  }

  public String getSchemaType() {
    return schemaType;
  }

  public String getComment() {
    return comment;
  }

  public String getValidationRegex() {
    return validationRegex;
  }

  /**
   * Fields start at Java defaults: required is false and there is no pattern, so an attribute
   * whose builder never sets them is optional and unconstrained.
   */
  public static final class Builder {
    private String displayName;
    private String name;
    private boolean required;
    private String schemaType;
    private String comment;
    private String validationRegex;

    public Builder displayName(String displayName) {
      this.displayName = displayName;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder required(boolean required) {
      this.required = required;
      return this;
    }

    public Builder schemaType(String schemaType) {
      this.schemaType = schemaType;
      return this;
    }

    public Builder comment(String comment) {
      this.comment = comment;
      return this;
    }

    public Builder validationRegex(String validationRegex) {
      this.validationRegex = validationRegex;
      return this;
    }

    /**
     * Performs no checks; a null name only shows up later, as "null" inside an exception message.
     */
    public CeppEventAttributeMetadata build() {
      return new CeppEventAttributeMetadata(this);
    }
  }
}
