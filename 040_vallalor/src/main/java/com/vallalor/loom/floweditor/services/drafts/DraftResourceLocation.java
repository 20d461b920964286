/*
 * Jackson builds it through the annotated constructor from the two named properties, and
 * isNeedsRefresh writes the flag back under the same "needsRefresh" name. The path is fixed, while
 * needsRefresh can change, so a holder can mark the files stale and clear the flag after fetching
 * them again without making a new object.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where this instance keeps a draft's packaged files (a virtual folder), and whether they must be
 * fetched again before use. Kept in Redis as a hash under the draft's key.
 */
public class DraftResourceLocation {
  private final String resourceLocationPath;
  private boolean needsRefresh;

  @JsonCreator
  public DraftResourceLocation(
      @JsonProperty("resourceLocationPath") String resourceLocationPath,
      @JsonProperty("needsRefresh") boolean needsRefresh) {
    this.resourceLocationPath = resourceLocationPath;
    this.needsRefresh = needsRefresh;
  }

  public String getResourceLocationPath() {
    return resourceLocationPath;
  }

  public boolean isNeedsRefresh() {
    return needsRefresh;
  }

  public void setNeedsRefresh(boolean needsRefresh) {
    this.needsRefresh = needsRefresh;
  }
}
