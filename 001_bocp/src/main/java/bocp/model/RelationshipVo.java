/*
 * Holds the two values saved for one relationship: the id of the other business object under
 * joinBoId and the relation type as text under relationType.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A relationship saved from a business object to another.
 */
public class RelationshipVo {

  @JsonProperty("joinBoId")
  private Long joinBoId = null;

  /**
   * A plain String, so no fixed set of relation types is enforced in this class.
   */
  @JsonProperty("relationType")
  private String relationType = null;

  public RelationshipVo joinBoId(Long joinBoId) {
    this.joinBoId = joinBoId;
    return this;
  }

  public Long getJoinBoId() {
    return joinBoId;
  }

  public void setJoinBoId(Long joinBoId) {
    this.joinBoId = joinBoId;
  }

  public RelationshipVo relationType(String relationType) {
    this.relationType = relationType;
    return this;
  }

  public String getRelationType() {
    return relationType;
  }

  public void setRelationType(String relationType) {
    this.relationType = relationType;
  }
}
