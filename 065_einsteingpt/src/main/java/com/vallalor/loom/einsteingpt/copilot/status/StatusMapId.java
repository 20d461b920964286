/*
 * Identifies one copilot request by flow edit session and UUID for status lookups; equality and
 * hashing use only the session's id string and the UUID.
 */
package com.vallalor.loom.einsteingpt.copilot.status;

import com.vallalor.loom.common.FlowEditSession;

import java.util.UUID;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

/** Simple struct object used to keep track of UUID and SessionID mapping */
@RequiredArgsConstructor
@Getter
public class StatusMapId {
  @NonNull private FlowEditSession flowEditSession;
  @NonNull private UUID uuid;
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    StatusMapId that = (StatusMapId) o;
    // StringUtils.equals treats two null session ids as equal.
    return StringUtils.equals(this.flowEditSession.getSessionId(), that.flowEditSession.getSessionId()) && uuid.equals(that.uuid);
  }

  @Override
  public int hashCode() {
    // This agrees with equals: session "s1" with a UUID hashes "s1" followed by the UUID text, and
    // a null id contributes "null".
    String key = flowEditSession.getSessionId() + uuid;
    return key.hashCode();
  }
}
