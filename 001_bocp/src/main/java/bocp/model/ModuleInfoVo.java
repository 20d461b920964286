/*
 * Carries only a version string under the JSON key version, with no id; its format is whatever the
 * caller sets.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A module version published.
 */
public class ModuleInfoVo {

  @JsonProperty("version")
  private String version = null;

  public ModuleInfoVo version(String version) {
    this.version = version;
    return this;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
