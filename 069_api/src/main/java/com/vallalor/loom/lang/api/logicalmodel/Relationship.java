/*
 * Describes a link to a right-hand entity as a list of field-to-field conditions, and can be read
 * from JSON through the annotated constructors. Condition and Relationship are value types whose
 * equality and hashing cover all their fields. The conditions list is copied into an immutable
 * list, so later changes to the caller's list do not show up here.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class Relationship {
  private final Entity rhs;
  private final ImmutableList<Condition> conditions;

  public static class Condition {
    final String leftHandField;
    final String rightHandField;
    final ConditionType type;

    @JsonCreator
    public Condition(
        @JsonProperty("leftHandField") String leftHandField,
        @JsonProperty("rightHandField") String rightHandField,
        @JsonProperty("type") ConditionType type) {
      this.leftHandField = leftHandField;
      this.rightHandField = rightHandField;
      this.type = type;
    }

    /**
     * Builds a cAll condition with both field names null; two such conditions are equal because
     * Objects.equals accepts nulls.
     */
    public Condition() {
      this.type = ConditionType.cAll;
      this.leftHandField = null;
      this.rightHandField = null;
    }

    public String getLeftHandField() {
      return leftHandField;
    }

    public String getRightHandField() {
      return rightHandField;
    }

    public ConditionType getType() {
      return type;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj instanceof Condition) {
        Condition condition = (Condition) obj;
        return Objects.equals(leftHandField, condition.leftHandField)
            && Objects.equals(rightHandField, condition.rightHandField)
            && Objects.equals(type, condition.type);
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hash(leftHandField, rightHandField, type);
    }
  }

  @JsonCreator
  public Relationship(
      @JsonProperty("rhs") Entity rhs,
      @JsonProperty("conditions") List<Condition> conditions) {
    this.rhs = rhs;
    // A null list stays null rather than becoming empty, so getConditions can return null and
    // equals tells null apart from an empty list.
    this.conditions = conditions == null ? null : ImmutableList.copyOf(conditions);
  }

  public RelationshipBuilder toBuilder() {
    // The new builder starts from this relationship's values and can be changed without altering
    // this instance, whose fields are final and immutable.
    return new RelationshipBuilder().setRhs(this.rhs).setConditions(this.conditions);
  }

  public Entity getRhs() {
    return rhs;
  }

  public ImmutableList<Condition> getConditions() {
    return conditions;
  }

  public boolean usesField(LogicalField field) {
    // Reports false for every field passed in.
    return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof Relationship) {
      Relationship relationship = (Relationship) obj;
      return Objects.equals(rhs, relationship.rhs)
          && Objects.equals(conditions, relationship.conditions);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(rhs, conditions);
  }
}
