package com.vallalor.loom.floweditor.resources.model.batches;

/** A parameter of a published flow: its id in the flow document (guid) and on the server (luid). */
public class FlowParameter {
  private final String guid;
  private final String luid;

  private FlowParameter(Builder builder) {
    this.guid = builder.guid;
    this.luid = builder.luid;
  }

  public String getGuid() {
    return guid;
  }

  public String getLuid() {
    return luid;
  }

  public static class Builder {
    private String guid;
    private String luid;

    public Builder setGuid(String guid) {
      this.guid = guid;
      return this;
    }

    public Builder setLuid(String luid) {
      this.luid = luid;
      return this;
    }

    public FlowParameter build() {
      return new FlowParameter(this);
    }
  }
}
