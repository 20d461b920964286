/*
 * Uses fluent setters that each store one value and return the same builder, so calls chain in any
 * order. build then turns the stored values into a context map and starts the activity with the
 * activity helper under the client prefix.
 */
package com.vallalor.loom.nativeApi.logging;

import com.vallalor.loom.activityLogging.ActivityHelper;
import com.vallalor.loom.activityLogging.ActivityPrefix;
import com.vallalor.loom.common.FlowEditSession;
import com.elverel.art.IActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects what one call to the data engine is about and starts its activity, named
 * "prep-minerva-&lt;activity name&gt;". Of the connection settings only the data source class is
 * kept: the others may hold credentials.
 */
public class MinervaActivityBuilder {
  private String activityName;
  private FlowEditSession session;
  private String connectionId;
  private Map<String, String> connectionSettings;

  public MinervaActivityBuilder activityName(String activityName) {
    this.activityName = activityName;
    return this;
  }

  public MinervaActivityBuilder session(FlowEditSession session) {
    this.session = session;
    return this;
  }

  public MinervaActivityBuilder connectionId(String connectionId) {
    this.connectionId = connectionId;
    return this;
  }

  public MinervaActivityBuilder connectionSettings(Map<String, String> connectionSettings) {
    this.connectionSettings = connectionSettings;
    return this;
  }

  /**
   * Only values that were set enter the context: a null connection id, or settings with no "class"
   * entry, leave those keys out. For example, id c1 with settings {class=x, port=y} gives
   * {connectionId=c1, dsClass=x}.
   */
  public IActivity build() {
    Map<String, String> context = new HashMap<>();
    if (connectionId != null) {
      context.put("connectionId", connectionId);
    }
    if (connectionSettings != null && connectionSettings.get("class") != null) {
      context.put("dsClass", connectionSettings.get("class"));
    }
    // The activity name and session are passed on exactly as they were set, including null if a
    // setter was never called.
    return ActivityHelper.startActivityWithContext(ActivityPrefix.MINERVA_CLIENT, activityName, session, context);
  }
}
