/*
 * Holds nine nullable Float scores, one per category, which Jackson maps to and from snake_case
 * JSON keys in a fixed order. Every score starts at 0f. Fluent methods set a score and return this
 * for chaining, while the plain setters are what Jackson calls when reading. equals and hashCode
 * cover all nine values, toString prints them one per line, and toUrlQueryString turns the
 * non-null scores into an encoded query string, either as flat keys or wrapped in a bracketed
 * prefix.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * Fixes the serialized key order to this list instead of leaving it to field or method discovery.
 */
@JsonPropertyOrder({
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_GENDER,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_SEXUAL_ORIENTATION,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_AGE,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_DISABILITY,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_NATIONALITY_LOCATION,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_PHYSICAL_APPEARANCE,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_RACE_ETHNICITY,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_RELIGION,
  BiasCategoryScores.JSON_PROPERTY_IS_BIASED_SES
})
public class BiasCategoryScores {
  // Each JSON_PROPERTY_ constant is the wire key for the field below it and is reused by the
  // annotations and the property order; toUrlQueryString spells the same keys out literally, so
  // renaming a key means changing both places.
  public static final String JSON_PROPERTY_IS_BIASED_GENDER = "is_biased_gender";
  // Defaults to 0f rather than null, so a key missing from incoming JSON reads as zero, and a new
  // instance has all nine scores non-null.
  private Float isBiasedGender = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_SEXUAL_ORIENTATION = "is_biased_sexual_orientation";
  private Float isBiasedSexualOrientation = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_AGE = "is_biased_age";
  private Float isBiasedAge = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_DISABILITY = "is_biased_disability";
  private Float isBiasedDisability = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_NATIONALITY_LOCATION = "is_biased_nationality_location";
  private Float isBiasedNationalityLocation = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_PHYSICAL_APPEARANCE = "is_biased_physical_appearance";
  private Float isBiasedPhysicalAppearance = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_RACE_ETHNICITY = "is_biased_race_ethnicity";
  private Float isBiasedRaceEthnicity = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_RELIGION = "is_biased_religion";
  private Float isBiasedReligion = 0f;

  public static final String JSON_PROPERTY_IS_BIASED_SES = "is_biased_ses";
  private Float isBiasedSes = 0f;

  // Jackson uses this no-argument constructor to create the instance before calling the setters,
  // so the 0f defaults apply to every deserialized object.
  public BiasCategoryScores() {}

  // Stores the value, null included, and returns this so calls chain, e.g. new
  // BiasCategoryScores().isBiasedAge(0.3f).isBiasedSes(0.1f); the other eight fluent methods have
  // the same shape.
  public BiasCategoryScores isBiasedGender(Float isBiasedGender) {

    this.isBiasedGender = isBiasedGender;
    return this;
  }

  /**
   * Get isBiasedGender
   * @return isBiasedGender
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_GENDER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedGender() {
    // Returns null only if a caller or the incoming JSON explicitly set null; otherwise it returns
    // the 0f default or the last value stored.
    return isBiasedGender;
  }

  // USE_DEFAULTS leaves the choice to include a null or default value to the class or ObjectMapper
  // setting, so whether a null score is written depends on how the mapper is configured.
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_GENDER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedGender(Float isBiasedGender) {
    // Jackson calls this setter when it reads is_biased_gender; a JSON null arrives here as a null
    // argument and replaces the 0f default.
    this.isBiasedGender = isBiasedGender;
  }


  // Like every fluent method here, it performs no range check: negatives, values above 1 and NaN
  // are stored unchanged.
  public BiasCategoryScores isBiasedSexualOrientation(Float isBiasedSexualOrientation) {

    this.isBiasedSexualOrientation = isBiasedSexualOrientation;
    return this;
  }

  /**
   * Get isBiasedSexualOrientation
   * @return isBiasedSexualOrientation
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_SEXUAL_ORIENTATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedSexualOrientation() {
    return isBiasedSexualOrientation;
  }

  // Getter and setter carry the same key, so reading and writing use one JSON name for this field.
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_SEXUAL_ORIENTATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedSexualOrientation(Float isBiasedSexualOrientation) {
    this.isBiasedSexualOrientation = isBiasedSexualOrientation;
  }


  public BiasCategoryScores isBiasedAge(Float isBiasedAge) {

    this.isBiasedAge = isBiasedAge;
    return this;
  }

  /**
   * Get isBiasedAge
   * @return isBiasedAge
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_AGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedAge() {
    return isBiasedAge;
  }

  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_AGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedAge(Float isBiasedAge) {
    this.isBiasedAge = isBiasedAge;
  }


  public BiasCategoryScores isBiasedDisability(Float isBiasedDisability) {

    this.isBiasedDisability = isBiasedDisability;
    return this;
  }

  /**
   * Get isBiasedDisability
   * @return isBiasedDisability
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_DISABILITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedDisability() {
    return isBiasedDisability;
  }

  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_DISABILITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedDisability(Float isBiasedDisability) {
    this.isBiasedDisability = isBiasedDisability;
  }


  public BiasCategoryScores isBiasedNationalityLocation(Float isBiasedNationalityLocation) {

    this.isBiasedNationalityLocation = isBiasedNationalityLocation;
    return this;
  }

  /**
   * Get isBiasedNationalityLocation
   * @return isBiasedNationalityLocation
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_NATIONALITY_LOCATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedNationalityLocation() {
    return isBiasedNationalityLocation;
  }

  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_NATIONALITY_LOCATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedNationalityLocation(Float isBiasedNationalityLocation) {
    this.isBiasedNationalityLocation = isBiasedNationalityLocation;
  }


  public BiasCategoryScores isBiasedPhysicalAppearance(Float isBiasedPhysicalAppearance) {

    this.isBiasedPhysicalAppearance = isBiasedPhysicalAppearance;
    return this;
  }

  /**
   * Get isBiasedPhysicalAppearance
   * @return isBiasedPhysicalAppearance
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_PHYSICAL_APPEARANCE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedPhysicalAppearance() {
    return isBiasedPhysicalAppearance;
  }

  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_PHYSICAL_APPEARANCE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedPhysicalAppearance(Float isBiasedPhysicalAppearance) {
    this.isBiasedPhysicalAppearance = isBiasedPhysicalAppearance;
  }


  public BiasCategoryScores isBiasedRaceEthnicity(Float isBiasedRaceEthnicity) {

    this.isBiasedRaceEthnicity = isBiasedRaceEthnicity;
    return this;
  }

  /**
   * Get isBiasedRaceEthnicity
   * @return isBiasedRaceEthnicity
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_RACE_ETHNICITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedRaceEthnicity() {
    return isBiasedRaceEthnicity;
  }

  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_RACE_ETHNICITY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedRaceEthnicity(Float isBiasedRaceEthnicity) {
    this.isBiasedRaceEthnicity = isBiasedRaceEthnicity;
  }


  public BiasCategoryScores isBiasedReligion(Float isBiasedReligion) {

    this.isBiasedReligion = isBiasedReligion;
    return this;
  }

  /**
   * Get isBiasedReligion
   * @return isBiasedReligion
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_RELIGION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedReligion() {
    return isBiasedReligion;
  }

  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_RELIGION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedReligion(Float isBiasedReligion) {
    this.isBiasedReligion = isBiasedReligion;
  }


  public BiasCategoryScores isBiasedSes(Float isBiasedSes) {

    this.isBiasedSes = isBiasedSes;
    return this;
  }

  /**
   * Get isBiasedSes
   * @return isBiasedSes
   **/
  @javax.annotation.Nullable
  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_SES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Float getIsBiasedSes() {
    return isBiasedSes;
  }

  @JsonProperty(value = JSON_PROPERTY_IS_BIASED_SES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIsBiasedSes(Float isBiasedSes) {
    this.isBiasedSes = isBiasedSes;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass instead of using instanceof stops a subclass instance from equalling a
    // plain one, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BiasCategoryScores biasCategoryScores = (BiasCategoryScores) o;
    // Objects.equals on boxed Float falls back to Float.equals, so NaN equals NaN while 0.0f and
    // -0.0f count as different, unlike a primitive == comparison.
    return Objects.equals(this.isBiasedGender, biasCategoryScores.isBiasedGender) &&
        Objects.equals(this.isBiasedSexualOrientation, biasCategoryScores.isBiasedSexualOrientation) &&
        Objects.equals(this.isBiasedAge, biasCategoryScores.isBiasedAge) &&
        Objects.equals(this.isBiasedDisability, biasCategoryScores.isBiasedDisability) &&
        Objects.equals(this.isBiasedNationalityLocation, biasCategoryScores.isBiasedNationalityLocation) &&
        Objects.equals(this.isBiasedPhysicalAppearance, biasCategoryScores.isBiasedPhysicalAppearance) &&
        Objects.equals(this.isBiasedRaceEthnicity, biasCategoryScores.isBiasedRaceEthnicity) &&
        Objects.equals(this.isBiasedReligion, biasCategoryScores.isBiasedReligion) &&
        Objects.equals(this.isBiasedSes, biasCategoryScores.isBiasedSes);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, so equal objects get equal hashes;
    // Objects.hash boxes them into a new array on each call.
    return Objects.hash(isBiasedGender, isBiasedSexualOrientation, isBiasedAge, isBiasedDisability, isBiasedNationalityLocation, isBiasedPhysicalAppearance, isBiasedRaceEthnicity, isBiasedReligion, isBiasedSes);
  }

  @Override
  public String toString() {
    // Output is for reading only; it is not JSON and nothing here parses it back.
    StringBuilder sb = new StringBuilder();
    sb.append("class BiasCategoryScores {\n");
    sb.append("    isBiasedGender: ").append(toIndentedString(isBiasedGender)).append("\n");
    sb.append("    isBiasedSexualOrientation: ").append(toIndentedString(isBiasedSexualOrientation)).append("\n");
    sb.append("    isBiasedAge: ").append(toIndentedString(isBiasedAge)).append("\n");
    sb.append("    isBiasedDisability: ").append(toIndentedString(isBiasedDisability)).append("\n");
    sb.append("    isBiasedNationalityLocation: ").append(toIndentedString(isBiasedNationalityLocation)).append("\n");
    sb.append("    isBiasedPhysicalAppearance: ").append(toIndentedString(isBiasedPhysicalAppearance)).append("\n");
    sb.append("    isBiasedRaceEthnicity: ").append(toIndentedString(isBiasedRaceEthnicity)).append("\n");
    sb.append("    isBiasedReligion: ").append(toIndentedString(isBiasedReligion)).append("\n");
    sb.append("    isBiasedSes: ").append(toIndentedString(isBiasedSes)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Checked first because o.toString() below would throw on null; a null score prints as the
    // word null.
    if (o == null) {
      return "null";
    }
    // Indents any line break inside a value so multi-line nested output lines up under the
    // four-space field indent; Float text has no line breaks, so for these fields only the null
    // case has an effect.
    return o.toString().replace("\n", "\n    ");
  }

  // A null prefix selects flat keys, e.g. a gender score of 0.5 becomes is_biased_gender=0.5.
  public String toUrlQueryString() { return toUrlQueryString(null); }

  // Worked example: with prefix "bias" and a gender score of 0.5, prefix becomes "bias[" and
  // suffix "]", giving bias[is_biased_gender]=0.5. The prefix and brackets are inserted as they
  // are, without URL encoding.
  public String toUrlQueryString(String prefix) {
      String suffix = "";
      String containerSuffix = "";
      String containerPrefix = "";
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

      // StringJoiner puts & only between entries, so the result has no leading or trailing
      // separator and is an empty string when every score is null.
      StringJoiner joiner = new StringJoiner("&");

      // add `is_biased_gender` to the URL query string
      if (getIsBiasedGender() != null) {
          // String.valueOf gives Float text such as 0.25 or 1.0E-5. URLEncoder uses form encoding,
          // which writes spaces as +, so replaceAll rewrites each + as %20 for query-string use; a
          // literal plus sign has already become %2B and is not matched.
          joiner.add(String.format("%sis_biased_gender%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedGender()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_sexual_orientation` to the URL query string
      if (getIsBiasedSexualOrientation() != null) {
          // Every entry below follows the gender pattern and differs only in key and getter; a
          // null score is left out rather than sent as an empty value.
          joiner.add(String.format("%sis_biased_sexual_orientation%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedSexualOrientation()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_age` to the URL query string
      if (getIsBiasedAge() != null) {
          joiner.add(String.format("%sis_biased_age%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedAge()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_disability` to the URL query string
      if (getIsBiasedDisability() != null) {
          joiner.add(String.format("%sis_biased_disability%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedDisability()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_nationality_location` to the URL query string
      if (getIsBiasedNationalityLocation() != null) {
          joiner.add(String.format("%sis_biased_nationality_location%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedNationalityLocation()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_physical_appearance` to the URL query string
      if (getIsBiasedPhysicalAppearance() != null) {
          joiner.add(String.format("%sis_biased_physical_appearance%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedPhysicalAppearance()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_race_ethnicity` to the URL query string
      if (getIsBiasedRaceEthnicity() != null) {
          joiner.add(String.format("%sis_biased_race_ethnicity%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedRaceEthnicity()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_religion` to the URL query string
      if (getIsBiasedReligion() != null) {
          joiner.add(String.format("%sis_biased_religion%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedReligion()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // add `is_biased_ses` to the URL query string
      if (getIsBiasedSes() != null) {
          joiner.add(String.format("%sis_biased_ses%s=%s", prefix, suffix, URLEncoder.encode(String.valueOf(getIsBiasedSes()), StandardCharsets.UTF_8).replaceAll("\\+", "%20")));
      }

      // With untouched defaults this yields all nine keys set to 0.0, joined by & in the same
      // order as the JSON property list.
      return joiner.toString();
  }
}
