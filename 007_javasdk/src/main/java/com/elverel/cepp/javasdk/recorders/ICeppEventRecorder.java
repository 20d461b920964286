package com.elverel.cepp.javasdk.recorders;

import com.elverel.cepp.javasdk.dtos.ICeppValidatedAttributes;

import java.io.IOException;

/** Records audit events. */
public interface ICeppEventRecorder {

  void record(ICeppValidatedAttributes event) throws IOException;
}
