/*
 * One-method contract for handing a validated event to a recorder.
 */
package com.elverel.cepp.javasdk.recorders;

import com.elverel.cepp.javasdk.dtos.ICeppValidatedAttributes;

/** Records audit events; a failure to write one is an unchecked exception. */
public interface ICeppEventRecorder {

  void record(ICeppValidatedAttributes event);
}
