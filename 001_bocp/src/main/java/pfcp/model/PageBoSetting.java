/*
 * Holds one record of text, number and timestamp fields, each mapped by Jackson to a JSON key of
 * the same name and each starting as null. Every field has a fluent method that assigns it and
 * returns the same instance for chaining, plus a getter and a void setter that write the same
 * field, so either style builds the same object. equals, hashCode and toString all read the same
 * fourteen fields. Nothing is validated or required, so any field may stay null.
 */
package pfcp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.time.OffsetDateTime;
import java.util.Objects;

public class PageBoSetting  {
  
  /**
   * The JSON key and the toString label are written out separately from the field name, so
   * renaming a field means updating its annotation, the equals and hashCode lists, and its
   * toString line together.
   */
  @JsonProperty("boCode")
  private String boCode = null;

  @JsonProperty("boName")
  private String boName = null;

  /**
   * OffsetDateTime keeps the zone offset, and its equals compares local time and offset. So
   * 10:00+08:00 and 02:00Z, the same instant, make two otherwise identical objects unequal.
   */
  @JsonProperty("createTime")
  private OffsetDateTime createTime = null;

  @JsonProperty("createUser")
  private Long createUser = null;

  @JsonProperty("deleteFlag")
  private String deleteFlag = null;

  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("pageId")
  private Long pageId = null;

  @JsonProperty("remark")
  private String remark = null;

  /**
   * Kept as one opaque string; this class never parses or checks its contents.
   */
  @JsonProperty("setting")
  private String setting = null;

  /**
   * Boxed Long, so null is allowed and is distinct from 0 in equals. An unset sort place is not
   * the same as position 0.
   */
  @JsonProperty("sortPlace")
  private Long sortPlace = null;

  @JsonProperty("status")
  private String status = null;

  @JsonProperty("updateTime")
  private OffsetDateTime updateTime = null;

  @JsonProperty("updateUser")
  private Long updateUser = null;

  @JsonProperty("version")
  private String version = null;

  /**
   * Chaining works because each fluent method returns this rather than a copy. For example, new
   * PageBoSetting().pageId(5L).sortPlace(1L) yields one object with both fields set.
   */
  public PageBoSetting boCode(String boCode) {
    this.boCode = boCode;
    return this;
  }

   /**
   * 功能编码
   * @return boCode
  **/
  @ApiModelProperty(value = "")
  public String getBoCode() {
    return boCode;
  }

  public void setBoCode(String boCode) {
    this.boCode = boCode;
  }

  public PageBoSetting boName(String boName) {
    this.boName = boName;
    return this;
  }

   /**
   * 功能名称
   * @return boName
  **/
  @ApiModelProperty(value = "")
  public String getBoName() {
    return boName;
  }

  public void setBoName(String boName) {
    this.boName = boName;
  }

  public PageBoSetting createTime(OffsetDateTime createTime) {
    this.createTime = createTime;
    return this;
  }

   /**
   * 创建时间
   * @return createTime
  **/
  @ApiModelProperty(value = "")
  public OffsetDateTime getCreateTime() {
    return createTime;
  }

  public void setCreateTime(OffsetDateTime createTime) {
    this.createTime = createTime;
  }

  public PageBoSetting createUser(Long createUser) {
    this.createUser = createUser;
    return this;
  }

   /**
   * 创建人
   * @return createUser
  **/
  @ApiModelProperty(value = "")
  public Long getCreateUser() {
    return createUser;
  }

  public void setCreateUser(Long createUser) {
    this.createUser = createUser;
  }

  public PageBoSetting deleteFlag(String deleteFlag) {
    this.deleteFlag = deleteFlag;
    return this;
  }

   /**
   * 删除标志
   * @return deleteFlag
  **/
  @ApiModelProperty(value = "")
  public String getDeleteFlag() {
    return deleteFlag;
  }

  public void setDeleteFlag(String deleteFlag) {
    this.deleteFlag = deleteFlag;
  }

  public PageBoSetting id(Long id) {
    this.id = id;
    return this;
  }

   /**
   * id
   * @return id
  **/
  @ApiModelProperty(value = "")
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public PageBoSetting pageId(Long pageId) {
    this.pageId = pageId;
    return this;
  }

   /**
   * 页面id
   * @return pageId
  **/
  @ApiModelProperty(value = "")
  public Long getPageId() {
    return pageId;
  }

  public void setPageId(Long pageId) {
    this.pageId = pageId;
  }

  public PageBoSetting remark(String remark) {
    this.remark = remark;
    return this;
  }

   /**
   * 备注
   * @return remark
  **/
  @ApiModelProperty(value = "")
  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public PageBoSetting setting(String setting) {
    this.setting = setting;
    return this;
  }

   /**
   * 功能设置
   * @return setting
  **/
  @ApiModelProperty(value = "")
  public String getSetting() {
    return setting;
  }

  public void setSetting(String setting) {
    this.setting = setting;
  }

  public PageBoSetting sortPlace(Long sortPlace) {
    this.sortPlace = sortPlace;
    return this;
  }

   /**
   * 排序
   * @return sortPlace
  **/
  @ApiModelProperty(value = "")
  public Long getSortPlace() {
    return sortPlace;
  }

  public void setSortPlace(Long sortPlace) {
    this.sortPlace = sortPlace;
  }

  public PageBoSetting status(String status) {
    this.status = status;
    return this;
  }

   /**
   * 状态
   * @return status
  **/
  @ApiModelProperty(value = "")
  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public PageBoSetting updateTime(OffsetDateTime updateTime) {
    this.updateTime = updateTime;
    return this;
  }

   /**
   * 修改时间
   * @return updateTime
  **/
  @ApiModelProperty(value = "")
  public OffsetDateTime getUpdateTime() {
    return updateTime;
  }

  public void setUpdateTime(OffsetDateTime updateTime) {
    this.updateTime = updateTime;
  }

  public PageBoSetting updateUser(Long updateUser) {
    this.updateUser = updateUser;
    return this;
  }

   /**
   * 修改人
   * @return updateUser
  **/
  @ApiModelProperty(value = "")
  public Long getUpdateUser() {
    return updateUser;
  }

  public void setUpdateUser(Long updateUser) {
    this.updateUser = updateUser;
  }

  public PageBoSetting version(String version) {
    this.version = version;
    return this;
  }

   /**
   * 版本号
   * @return version
  **/
  @ApiModelProperty(value = "")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }


  /**
   * Field-by-field value equality in which null equals null through Objects.equals.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison means an instance of any subclass never equals a plain
    // PageBoSetting, even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PageBoSetting pageBoSetting = (PageBoSetting) o;
    // Short-circuits on the first differing field, so the order only affects speed, not the
    // result.
    return Objects.equals(this.boCode, pageBoSetting.boCode) &&
        Objects.equals(this.boName, pageBoSetting.boName) &&
        Objects.equals(this.createTime, pageBoSetting.createTime) &&
        Objects.equals(this.createUser, pageBoSetting.createUser) &&
        Objects.equals(this.deleteFlag, pageBoSetting.deleteFlag) &&
        Objects.equals(this.id, pageBoSetting.id) &&
        Objects.equals(this.pageId, pageBoSetting.pageId) &&
        Objects.equals(this.remark, pageBoSetting.remark) &&
        Objects.equals(this.setting, pageBoSetting.setting) &&
        Objects.equals(this.sortPlace, pageBoSetting.sortPlace) &&
        Objects.equals(this.status, pageBoSetting.status) &&
        Objects.equals(this.updateTime, pageBoSetting.updateTime) &&
        Objects.equals(this.updateUser, pageBoSetting.updateUser) &&
        Objects.equals(this.version, pageBoSetting.version);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal objects always get equal hashes. A
    // field added to equals must be added here too, or hash-based collections will misplace
    // objects. A null field contributes 0 to the hash.
    return Objects.hash(boCode, boName, createTime, createUser, deleteFlag, id, pageId, remark, setting, sortPlace, status, updateTime, updateUser, version);
  }

  @Override
  public String toString() {
    // Produces one field per line, indented four spaces under a "class PageBoSetting {" header,
    // ending with a closing brace.
    StringBuilder sb = new StringBuilder();
    sb.append("class PageBoSetting {\n");
    
    sb.append("    boCode: ").append(toIndentedString(boCode)).append("\n");
    sb.append("    boName: ").append(toIndentedString(boName)).append("\n");
    sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
    sb.append("    createUser: ").append(toIndentedString(createUser)).append("\n");
    sb.append("    deleteFlag: ").append(toIndentedString(deleteFlag)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    pageId: ").append(toIndentedString(pageId)).append("\n");
    sb.append("    remark: ").append(toIndentedString(remark)).append("\n");
    sb.append("    setting: ").append(toIndentedString(setting)).append("\n");
    sb.append("    sortPlace: ").append(toIndentedString(sortPlace)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
    sb.append("    updateUser: ").append(toIndentedString(updateUser)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the literal text null rather than throwing.
    if (o == null) {
      return "null";
    }
    // Indents continuation lines of a multi-line value so they stay under the field label. For
    // example, "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
