/*
 * Carries eight float scores for categories of offensive content and moves them between Java
 * objects, JSON and URL query strings. Every score starts at 0.0f rather than null, so a freshly
 * built object already reports all eight categories. A score drops out of the query string only
 * when set to null explicitly. It drops out of JSON only if the mapper's default inclusion rule
 * excludes nulls. Each score has a chaining method, a getter and a setter that Jackson binds to
 * its JSON_PROPERTY_* name, while equals, hashCode and toString cover all eight scores.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.StringJoiner;

import javax.annotation.Nullable;

/**
 * Safety category scores indicating offensive content.
 */
@JsonPropertyOrder({
  // Output key order runs from toxicity first to biased last, the same order as the fields below.
  SafetyCategoryScores.JSON_PROPERTY_TOXICITY,
  SafetyCategoryScores.JSON_PROPERTY_HATE,
  SafetyCategoryScores.JSON_PROPERTY_IDENTITY,
  SafetyCategoryScores.JSON_PROPERTY_VIOLENCE,
  SafetyCategoryScores.JSON_PROPERTY_PHYSICAL,
  SafetyCategoryScores.JSON_PROPERTY_SEXUAL,
  SafetyCategoryScores.JSON_PROPERTY_PROFANITY,
  SafetyCategoryScores.JSON_PROPERTY_BIASED
})
public class SafetyCategoryScores {
  public static final String JSON_PROPERTY_TOXICITY = "toxicity";
  // Starts at 0.0f, so a JSON document that omits toxicity still deserializes with 0.0 rather than
  // null; the same holds for the other seven scores.
  private Float toxicity = 0.0f;

  public static final String JSON_PROPERTY_HATE = "hate";
  private Float hate = 0.0f;

  public static final String JSON_PROPERTY_IDENTITY = "identity";
  private Float identity = 0.0f;

  public static final String JSON_PROPERTY_VIOLENCE = "violence";
  private Float violence = 0.0f;

  public static final String JSON_PROPERTY_PHYSICAL = "physical";
  private Float physical = 0.0f;

  public static final String JSON_PROPERTY_SEXUAL = "sexual";
  private Float sexual = 0.0f;

  public static final String JSON_PROPERTY_PROFANITY = "profanity";
  private Float profanity = 0.0f;

  public static final String JSON_PROPERTY_BIASED = "biased";
  private Float biased = 0.0f;

  // Chaining form of setToxicity, e.g. new SafetyCategoryScores().toxicity(0.8f).hate(0.1f);
  // passing null removes the score from the query string.
  public SafetyCategoryScores toxicity(Float toxicity) {

    this.toxicity = toxicity;
    return this;
  }

  /**
   * Get toxicity
   *
   * @return toxicity
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_TOXICITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getToxicity() {

    // Returns the stored Float as is, 0.0f unless changed; unboxing it to float throws
    // NullPointerException if it was set to null.
    return toxicity;
  }

  // Jackson calls this when reading toxicity, so an explicit JSON null sets the field to null and
  // replaces the 0.0f default.
  @JsonProperty(JSON_PROPERTY_TOXICITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setToxicity(Float toxicity) {

    this.toxicity = toxicity;
  }

  public SafetyCategoryScores hate(Float hate) {

    this.hate = hate;
    return this;
  }

  /**
   * Get hate
   *
   * @return hate
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_HATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getHate() {

    return hate;
  }

  @JsonProperty(JSON_PROPERTY_HATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setHate(Float hate) {

    this.hate = hate;
  }

  public SafetyCategoryScores identity(Float identity) {

    this.identity = identity;
    return this;
  }

  /**
   * Get identity
   *
   * @return identity
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_IDENTITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getIdentity() {

    return identity;
  }

  @JsonProperty(JSON_PROPERTY_IDENTITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIdentity(Float identity) {

    this.identity = identity;
  }

  public SafetyCategoryScores violence(Float violence) {

    this.violence = violence;
    return this;
  }

  /**
   * Get violence
   *
   * @return violence
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_VIOLENCE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getViolence() {

    return violence;
  }

  @JsonProperty(JSON_PROPERTY_VIOLENCE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setViolence(Float violence) {

    this.violence = violence;
  }

  public SafetyCategoryScores physical(Float physical) {

    this.physical = physical;
    return this;
  }

  /**
   * Get physical
   *
   * @return physical
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_PHYSICAL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getPhysical() {

    return physical;
  }

  @JsonProperty(JSON_PROPERTY_PHYSICAL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPhysical(Float physical) {

    this.physical = physical;
  }

  public SafetyCategoryScores sexual(Float sexual) {

    this.sexual = sexual;
    return this;
  }

  /**
   * Get sexual
   *
   * @return sexual
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_SEXUAL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getSexual() {

    return sexual;
  }

  @JsonProperty(JSON_PROPERTY_SEXUAL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSexual(Float sexual) {

    this.sexual = sexual;
  }

  public SafetyCategoryScores profanity(Float profanity) {

    this.profanity = profanity;
    return this;
  }

  /**
   * Get profanity
   *
   * @return profanity
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_PROFANITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getProfanity() {

    return profanity;
  }

  @JsonProperty(JSON_PROPERTY_PROFANITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setProfanity(Float profanity) {

    this.profanity = profanity;
  }

  // Last of the eight chaining methods, all of which store and return this. Adding a category
  // means adding its constant, field and three methods, plus entries in the annotation, equals,
  // hashCode, toString and toUrlQueryString.
  public SafetyCategoryScores biased(Float biased) {

    this.biased = biased;
    return this;
  }

  /**
   * Get biased
   *
   * @return biased
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_BIASED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Float getBiased() {

    // Marked @Nullable like the other getters because the setters accept null, even though the
    // default is 0.0f.
    return biased;
  }

  @JsonProperty(JSON_PROPERTY_BIASED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setBiased(Float biased) {

    this.biased = biased;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SafetyCategoryScores safetyCategoryScores = (SafetyCategoryScores) o;
    // Float.equals compares bit patterns, so 0.0f and -0.0f are unequal while two NaN scores are
    // equal; a null score equals only another null.
    return Objects.equals(this.toxicity, safetyCategoryScores.toxicity)
        && Objects.equals(this.hate, safetyCategoryScores.hate)
        && Objects.equals(this.identity, safetyCategoryScores.identity)
        && Objects.equals(this.violence, safetyCategoryScores.violence)
        && Objects.equals(this.physical, safetyCategoryScores.physical)
        && Objects.equals(this.sexual, safetyCategoryScores.sexual)
        && Objects.equals(this.profanity, safetyCategoryScores.profanity)
        && Objects.equals(this.biased, safetyCategoryScores.biased);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields as equals, which keeps equal objects hashing alike.
    return Objects.hash(toxicity, hate, identity, violence, physical, sexual, profanity, biased);
  }

  @Override
  public String toString() {

    // Prints each score on its own labelled line; a null score shows as the text null, and 0.25f
    // prints as 0.25.
    StringBuilder sb = new StringBuilder();
    sb.append("class SafetyCategoryScores {\n");
    sb.append("    toxicity: ").append(toIndentedString(toxicity)).append("\n");
    sb.append("    hate: ").append(toIndentedString(hate)).append("\n");
    sb.append("    identity: ").append(toIndentedString(identity)).append("\n");
    sb.append("    violence: ").append(toIndentedString(violence)).append("\n");
    sb.append("    physical: ").append(toIndentedString(physical)).append("\n");
    sb.append("    sexual: ").append(toIndentedString(sexual)).append("\n");
    sb.append("    profanity: ").append(toIndentedString(profanity)).append("\n");
    sb.append("    biased: ").append(toIndentedString(biased)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // A Float's text has no line breaks, so this indentation changes nothing for these scores; it
    // only matters for multi-line values.
    return o.toString().replace("\n", "\n    ");
  }

  public String toUrlQueryString() {
    return toUrlQueryString(null);
  }

  // Scores become key=value pairs joined by &. With no prefix, a fresh object gives
  // toxicity=0.0&hate=0.0 and so on for all eight; with prefix "s" the first pair is
  // s[toxicity]=0.0. Null scores are skipped, so the result is empty only when all eight are null.
  public String toUrlQueryString(String prefix) {
    String suffix = "";
    String containerSuffix = "";
    String containerPrefix = "";
    // Only a null prefix gives plain keys; any other prefix, even an empty one, wraps each name in
    // brackets, so prefix "" yields [toxicity]=0.0.
    if (prefix == null) {
      // style=form, explode=true, e.g. /pet?name=cat&type=manx
      prefix = "";
    } else {
      // deepObject style e.g. /pet[id]=1234
      prefix = prefix + "[";
      suffix = "]";
      containerSuffix = "]";
      containerPrefix = "[";
    }

    StringJoiner joiner = new StringJoiner("&");

    // add `toxicity` to the URL query string
    if (getToxicity() != null) {
      // Float text such as 0.5, 1.0E-5 or NaN holds only letters, digits, dots and minus signs,
      // which URLEncoder leaves unchanged, so the encoded value reads the same as the number.
      joiner.add(
          String.format(
              "%stoxicity%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getToxicity()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `hate` to the URL query string
    if (getHate() != null) {
      // Checked through the getter, so a null hate is skipped rather than written as hate=null.
      joiner.add(
          String.format(
              "%shate%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getHate()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `identity` to the URL query string
    if (getIdentity() != null) {
      joiner.add(
          String.format(
              "%sidentity%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getIdentity()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `violence` to the URL query string
    if (getViolence() != null) {
      joiner.add(
          String.format(
              "%sviolence%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getViolence()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `physical` to the URL query string
    if (getPhysical() != null) {
      joiner.add(
          String.format(
              "%sphysical%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getPhysical()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `sexual` to the URL query string
    if (getSexual() != null) {
      joiner.add(
          String.format(
              "%ssexual%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getSexual()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `profanity` to the URL query string
    if (getProfanity() != null) {
      joiner.add(
          String.format(
              "%sprofanity%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getProfanity()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `biased` to the URL query string
    if (getBiased() != null) {
      // Appended last, so biased is the final pair whenever it is non-null; pair order follows the
      // order of these blocks.
      joiner.add(
          String.format(
              "%sbiased%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getBiased()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // A StringJoiner with no elements returns the empty string, not null, so callers can append
    // the result directly.
    return joiner.toString();
  }
}
