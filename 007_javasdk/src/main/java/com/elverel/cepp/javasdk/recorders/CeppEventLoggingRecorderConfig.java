/*
 * Immutable holder of three booleans that the recorder reads on each record call. A Builder
 * collects them and build copies them into a new instance, so later changes to the builder don't
 * affect configs already built.
 */
package com.elverel.cepp.javasdk.recorders;

/**
 * Settings of {@link CeppEventLoggingRecorder}: whether it records at all, whether it runs in the
 * Online deployment (else Server), and whether write errors are suppressed.
 */
public final class CeppEventLoggingRecorderConfig {
  private final boolean ioErrorSuppressionEnabled;
  private final boolean recordingEnabled;
  private final boolean tableauOnline;

  private CeppEventLoggingRecorderConfig(Builder builder) {
    this.ioErrorSuppressionEnabled = builder.ioErrorSuppressionEnabled;
    this.recordingEnabled = builder.recordingEnabled;
    this.tableauOnline = builder.tableauOnline;
  }

  public static Builder builder() {
    return new Builder();
  }

  public boolean isIoErrorSuppressionEnabled() {
    return ioErrorSuppressionEnabled;
  }

  public boolean isRecordingEnabled() {
    return recordingEnabled;
  }

  public boolean isTableauOnline() {
    return tableauOnline;
  }

  public static final class Builder {
    /**
     * All three default to false: recording off, the Server deployment, and serialization errors
     * thrown rather than suppressed.
     */
    private boolean ioErrorSuppressionEnabled;
    private boolean recordingEnabled;
    private boolean tableauOnline;

    public Builder ioErrorSuppressionEnabled(boolean ioErrorSuppressionEnabled) {
      this.ioErrorSuppressionEnabled = ioErrorSuppressionEnabled;
      return this;
    }

    public Builder recordingEnabled(boolean recordingEnabled) {
      this.recordingEnabled = recordingEnabled;
      return this;
    }

    public Builder tableauOnline(boolean tableauOnline) {
      this.tableauOnline = tableauOnline;
      return this;
    }

    /**
     * Can be called repeatedly; each call returns a separate instance holding the builder's
     * current values.
     */
    public CeppEventLoggingRecorderConfig build() {
      return new CeppEventLoggingRecorderConfig(this);
    }
  }
}
