/*
 * Carries only a tenant code under the JSON key tenantCode, set plainly or by chaining; while null
 * it is left out by the client's mapper.
 */
package pfcp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Who deploys or initialises forms and pages.
 */
public class Auth {

  @JsonProperty("tenantCode")
  private String tenantCode = null;

  public Auth tenantCode(String tenantCode) {
    this.tenantCode = tenantCode;
    return this;
  }

  public String getTenantCode() {
    return tenantCode;
  }

  public void setTenantCode(String tenantCode) {
    this.tenantCode = tenantCode;
  }
}
