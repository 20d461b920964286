package com.vallalor.loom.floweditor.resources.model.batches;

/** An output step of a published flow: its node id in the flow document and its id on the server. */
public class FlowOutputStep {
  private final String id;
  private final String luid;

  private FlowOutputStep(Builder builder) {
    this.id = builder.id;
    this.luid = builder.luid;
  }

  public String getId() {
    return id;
  }

  public String getLuid() {
    return luid;
  }

  public static class Builder {
    private String id;
    private String luid;

    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    public Builder setLuid(String luid) {
      this.luid = luid;
      return this;
    }

    public FlowOutputStep build() {
      return new FlowOutputStep(this);
    }
  }
}
