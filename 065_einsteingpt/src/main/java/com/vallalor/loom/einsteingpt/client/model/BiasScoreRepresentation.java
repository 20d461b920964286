/*
 * Model of the bias part of a gateway answer. Jackson maps the JSON field bias_category_scores to
 * biasCategoryScores, and toUrlQueryString passes a nested key down to BiasCategoryScores, which
 * renders the scores.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/** The bias assessment of a generated text, per category. */
public class BiasScoreRepresentation {
  @JsonProperty("bias_category_scores")
  private BiasCategoryScores biasCategoryScores;

  public BiasCategoryScores getBiasCategoryScores() {
    return biasCategoryScores;
  }

  public void setBiasCategoryScores(BiasCategoryScores biasCategoryScores) {
    this.biasCategoryScores = biasCategoryScores;
  }

  /** The category scores as query parameters under prefix[bias_category_scores]; empty if none. */
  public String toUrlQueryString(String prefix) {
    // Missing scores give an empty string. A null prefix uses the bare key, while a prefix such as
    // "r" gives "r[bias_category_scores]".
    if (biasCategoryScores == null) {
      return "";
    }
    String key = prefix == null ? "bias_category_scores" : prefix + "[bias_category_scores]";
    return biasCategoryScores.toUrlQueryString(key);
  }
}
