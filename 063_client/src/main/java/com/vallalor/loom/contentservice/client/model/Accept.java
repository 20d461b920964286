/*
 * Holds one intent application name for an assistant request. Jackson writes each IntentEnum
 * constant as its hyphenated lowercase string through getValue and reads it back through
 * fromValue. The fluent intent setter returns the object, so an Accept can be built inline in a
 * list.
 */
package com.vallalor.loom.contentservice.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** One intent application the caller accepts an answer from. */
public class Accept {
  /** The intent applications of the analytics assistant that the program asks for. */
  public enum IntentEnum {
    DETECT_INTENT_PREP_COPILOT("detect-intent-prep-copilot"),
    CALC_PREP("calc-prep"),
    GENERATE_FLOW_PLAN_PREP_COPILOT("generate-flow-plan-prep-copilot");

    private final String value;

    IntentEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @JsonCreator
    public static IntentEnum fromValue(String value) {
      // Linear scan over the constants. The match is exact and case-sensitive, so "CALC-PREP"
      // finds nothing.
      for (IntentEnum intent : values()) {
        if (intent.value.equals(value)) {
          return intent;
        }
      }
      // Unknown values and null both end here, because equals never matches them, so a reply that
      // names an unknown intent fails to deserialize.
      throw new IllegalArgumentException("Unexpected intent '" + value + "'");
    }
  }

  private IntentEnum intent;

  /**
   * Returns this so the call can be chained, as in new Accept().intent(...).
   */
  public Accept intent(IntentEnum intent) {
    this.intent = intent;
    return this;
  }

  public IntentEnum getIntent() {
    return intent;
  }

  public void setIntent(IntentEnum intent) {
    this.intent = intent;
  }
}
