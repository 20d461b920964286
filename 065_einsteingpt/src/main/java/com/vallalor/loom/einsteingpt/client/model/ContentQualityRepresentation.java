package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringJoiner;

import javax.annotation.Nullable;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * The content quality information returned from the content quality provider.
 */
@JsonPropertyOrder({
  ContentQualityRepresentation.JSON_PROPERTY_IS_TOXICITY_DETECTED,
  ContentQualityRepresentation.JSON_PROPERTY_IS_BIAS_DETECTED,
  ContentQualityRepresentation.JSON_PROPERTY_BIAS_SCORE
})
public class ContentQualityRepresentation {

  public static final String JSON_PROPERTY_IS_TOXICITY_DETECTED =
    "is_toxicity_detected";
  // Each field has three states: undefined, which is the initial state, present with null, and
  // present with a value.
  private JsonNullable<Boolean> isToxicityDetected = JsonNullable.undefined();

  public static final String JSON_PROPERTY_IS_BIAS_DETECTED =
    "is_bias_detected";
  private JsonNullable<Boolean> isBiasDetected = JsonNullable.undefined();

  public static final String JSON_PROPERTY_BIAS_SCORE = "bias_score";
  private JsonNullable<BiasScoreRepresentation> biasScore = JsonNullable.undefined();

  public ContentQualityRepresentation() {}

  /**
   * Indicates whether or not there's toxic language in the response.
   *
   * @param isToxicityDetected Indicates whether or not there's toxic language in the response.
   * @return the current {@code ContentQualityRepresentation} instance, allowing for method chaining
   */
  public ContentQualityRepresentation isToxicityDetected(
    Boolean isToxicityDetected
  ) {
    // Passing null stores a present null, which is distinct from the initial undefined state.
    this.isToxicityDetected = JsonNullable.of(isToxicityDetected);

    return this;
  }

  /**
   * Indicates whether or not there's toxic language in the response.
   *
   * @return isToxicityDetected Indicates whether or not there's toxic language in the response.
   */
  @Nullable
  @JsonIgnore
  public Boolean getIsToxicityDetected() {
    // Both undefined and present-null read as null here.
    return isToxicityDetected.orElse(null);
  }

  // Jackson reads and writes the property through these JsonNullable accessors. The plain getter
  // is ignored so the property is not bound twice.
  @JsonProperty(JSON_PROPERTY_IS_TOXICITY_DETECTED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public JsonNullable<Boolean> getIsToxicityDetected_JsonNullable() {
    return isToxicityDetected;
  }

  @JsonProperty(JSON_PROPERTY_IS_TOXICITY_DETECTED)
  public void setIsToxicityDetected_JsonNullable(
    JsonNullable<Boolean> isToxicityDetected
  ) {
    this.isToxicityDetected = isToxicityDetected;
  }

  public void setIsToxicityDetected(Boolean isToxicityDetected) {
    this.isToxicityDetected = JsonNullable.of(isToxicityDetected);
  }

  /**
   * Indicates whether or not there's biased language in the response.
   *
   * @param isBiasDetected Indicates whether or not there's biased language in the response.
   * @return the current {@code ContentQualityRepresentation} instance, allowing for method chaining
   */
  public ContentQualityRepresentation isBiasDetected(Boolean isBiasDetected) {
    this.isBiasDetected = JsonNullable.of(isBiasDetected);

    return this;
  }

  /**
   * Indicates whether or not there's biased language in the response.
   *
   * @return isBiasDetected Indicates whether or not there's biased language in the response.
   */
  @Nullable
  @JsonIgnore
  public Boolean getIsBiasDetected() {
    return isBiasDetected.orElse(null);
  }

  @JsonProperty(JSON_PROPERTY_IS_BIAS_DETECTED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public JsonNullable<Boolean> getIsBiasDetected_JsonNullable() {
    return isBiasDetected;
  }

  @JsonProperty(JSON_PROPERTY_IS_BIAS_DETECTED)
  public void setIsBiasDetected_JsonNullable(JsonNullable<Boolean> isBiasDetected) {
    this.isBiasDetected = isBiasDetected;
  }

  public void setIsBiasDetected(Boolean isBiasDetected) {
    this.isBiasDetected = JsonNullable.of(isBiasDetected);
  }

  /**
   * The bias score information.
   *
   * @param biasScore The bias score information.
   * @return the current {@code ContentQualityRepresentation} instance, allowing for method chaining
   */
  public ContentQualityRepresentation biasScore(
    BiasScoreRepresentation biasScore
  ) {
    this.biasScore = JsonNullable.of(biasScore);

    return this;
  }

  /**
   * The bias score information.
   *
   * @return biasScore The bias score information.
   */
  @Nullable
  @JsonIgnore
  public BiasScoreRepresentation getBiasScore() {
    return biasScore.orElse(null);
  }

  @JsonProperty(JSON_PROPERTY_BIAS_SCORE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public JsonNullable<BiasScoreRepresentation> getBiasScore_JsonNullable() {
    return biasScore;
  }

  @JsonProperty(JSON_PROPERTY_BIAS_SCORE)
  public void setBiasScore_JsonNullable(JsonNullable<BiasScoreRepresentation> biasScore) {
    this.biasScore = biasScore;
  }

  public void setBiasScore(BiasScoreRepresentation biasScore) {
    this.biasScore = JsonNullable.of(biasScore);
  }

  /**
   * Return true if this ContentQualityRepresentation object is equal to o.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ContentQualityRepresentation contentQualityRepresentation = (ContentQualityRepresentation) o;
    return (
      equalsNullable(
        this.isToxicityDetected,
        contentQualityRepresentation.isToxicityDetected
      ) &&
      equalsNullable(
        this.isBiasDetected,
        contentQualityRepresentation.isBiasDetected
      ) &&
      equalsNullable(
        this.biasScore,
        contentQualityRepresentation.biasScore
      )
    );
  }

  // Two holders are equal only when they are the same reference or both are present with
  // deep-equal values. Present-null equals present-null, but a present value never equals an
  // undefined holder.
  private static <T> boolean equalsNullable(
    JsonNullable<T> a,
    JsonNullable<T> b
  ) {
    return (
      a == b ||
      (a != null &&
        b != null &&
        a.isPresent() &&
        b.isPresent() &&
        Objects.deepEquals(a.get(), b.get()))
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(
      hashCodeNullable(isToxicityDetected),
      hashCodeNullable(isBiasDetected),
      hashCodeNullable(biasScore)
    );
  }

  // A null holder hashes to 1 and an undefined one to 31. A present value hashes as 31 plus the
  // value's hash, so present true gives 31 + 1231 = 1262, and present null gives 31, the same as
  // undefined.
  private static <T> int hashCodeNullable(JsonNullable<T> a) {
    if (a == null) {
      return 1;
    }
    return a.isPresent() ? Arrays.deepHashCode(new Object[] { a.get() }) : 31;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ContentQualityRepresentation {\n");
    sb
      .append("    isToxicityDetected: ")
      .append(toIndentedString(isToxicityDetected))
      .append("\n");
    sb
      .append("    isBiasDetected: ")
      .append(toIndentedString(isBiasDetected))
      .append("\n");
    sb
      .append("    biasScore: ")
      .append(toIndentedString(biasScore))
      .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested lines so multi-line values line up under their field name.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Convert the instance into URL query string.
   *
   * @return URL query string
   */
  public String toUrlQueryString() {
    return toUrlQueryString(null);
  }

  /**
   * Convert the instance into URL query string.
   *
   * @param prefix prefix of the query string
   * @return URL query string
   */
  public String toUrlQueryString(String prefix) {
    String suffix = "";
    String containerSuffix = "";
    String containerPrefix = "";
    // A null prefix gives keys like "is_toxicity_detected=true". Prefix "q" gives
    // "q[is_toxicity_detected]=true".
    if (prefix == null) {
      // style=form, explode=true, e.g. /pet?name=cat&type=manx
      prefix = "";
    } else {
      // deepObject style e.g. /pet?id[name]=cat&id[type]=manx
      prefix = prefix + "[";
      suffix = "]";
      containerSuffix = "]";
      containerPrefix = "[";
    }

    // Fields are joined with "&" in a fixed order, so toxicity true and bias false give
    // "is_toxicity_detected=true&is_bias_detected=false". No set fields give an empty string.
    StringJoiner joiner = new StringJoiner("&");

    // add `is_toxicity_detected` to the URL query string
    if (getIsToxicityDetected() != null) {
      // Skipped when the field is undefined or present-null, since both read as null. URLEncoder
      // encodes spaces as "+", and the replace turns each one into "%20".
      joiner.add(
        String.format(
          "%sis_toxicity_detected%s=%s",
          prefix,
          suffix,
          URLEncoder
            .encode(
              String.valueOf(getIsToxicityDetected()),
              StandardCharsets.UTF_8
            )
            .replaceAll("\\+", "%20")
        )
      );
    }

    // add `is_bias_detected` to the URL query string
    if (getIsBiasDetected() != null) {
      joiner.add(
        String.format(
          "%sis_bias_detected%s=%s",
          prefix,
          suffix,
          URLEncoder
            .encode(
              String.valueOf(getIsBiasDetected()),
              StandardCharsets.UTF_8
            )
            .replaceAll("\\+", "%20")
        )
      );
    }

    // add `bias_score` to the URL query string
    if (getBiasScore() != null) {
      // The nested object receives "bias_score", or "q[bias_score]" under prefix "q", as its own
      // prefix.
      joiner.add(
        getBiasScore()
          .toUrlQueryString(prefix + "bias_score" + suffix)
      );
    }

    return joiner.toString();
  }
}
