/*
 * Holds a request's locale settings (a default locale string, an optional list of ProbableLocale
 * candidates for the input, and an optional list of locale strings for responses) and turns them
 * into JSON through Jackson or into a URL query string. Values come in through chaining methods,
 * add...Item helpers or setters. Jackson reads them through the getters under the JSON_PROPERTY_*
 * names. toUrlQueryString flattens the plain fields itself and hands each inputLocales element to
 * that element's own toUrlQueryString with a derived prefix.
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The user's locale and locale options form the &#x60;localization&#x60; object.
 */
@JsonPropertyOrder({
  Localization.JSON_PROPERTY_DEFAULT_LOCALE,
  Localization.JSON_PROPERTY_INPUT_LOCALES,
  Localization.JSON_PROPERTY_EXPECTED_LOCALES
})
public class Localization {
  public static final String JSON_PROPERTY_DEFAULT_LOCALE = "defaultLocale";
  // Written to JSON even when null, because its getter and setter use Include.ALWAYS; the two
  // lists follow the mapper's default inclusion rule instead.
  private String defaultLocale;

  public static final String JSON_PROPERTY_INPUT_LOCALES = "inputLocales";
  private List<ProbableLocale> inputLocales;

  public static final String JSON_PROPERTY_EXPECTED_LOCALES = "expectedLocales";
  private List<String> expectedLocales;

  // Chaining form of setDefaultLocale, e.g. new
  // Localization().defaultLocale("en_US").addExpectedLocalesItem("fr").
  public Localization defaultLocale(String defaultLocale) {

    this.defaultLocale = defaultLocale;
    return this;
  }

  /**
   * The default locale.
   *
   * @return defaultLocale
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_DEFAULT_LOCALE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDefaultLocale() {

    return defaultLocale;
  }

  @JsonProperty(JSON_PROPERTY_DEFAULT_LOCALE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDefaultLocale(String defaultLocale) {

    this.defaultLocale = defaultLocale;
  }

  // Stores the given list itself, not a copy, so later addInputLocalesItem calls append to the
  // caller's list; passing null clears the field.
  public Localization inputLocales(List<ProbableLocale> inputLocales) {

    this.inputLocales = inputLocales;
    return this;
  }

  public Localization addInputLocalesItem(ProbableLocale inputLocalesItem) {
    // Creates the list lazily so adding works on a fresh object; a list set earlier is appended
    // to, and any exception its add throws propagates.
    if (this.inputLocales == null) {
      this.inputLocales = new ArrayList<>();
    }
    this.inputLocales.add(inputLocalesItem);
    return this;
  }

  /**
   * A list of locales the input might be in.
   *
   * @return inputLocales
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_INPUT_LOCALES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<ProbableLocale> getInputLocales() {

    return inputLocales;
  }

  @JsonProperty(JSON_PROPERTY_INPUT_LOCALES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setInputLocales(List<ProbableLocale> inputLocales) {

    this.inputLocales = inputLocales;
  }

  public Localization expectedLocales(List<String> expectedLocales) {

    this.expectedLocales = expectedLocales;
    return this;
  }

  public Localization addExpectedLocalesItem(String expectedLocalesItem) {
    if (this.expectedLocales == null) {
      this.expectedLocales = new ArrayList<>();
    }
    this.expectedLocales.add(expectedLocalesItem);
    return this;
  }

  /**
   * The list of locales for which response translations are expected.
   *
   * @return expectedLocales
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_EXPECTED_LOCALES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getExpectedLocales() {

    return expectedLocales;
  }

  @JsonProperty(JSON_PROPERTY_EXPECTED_LOCALES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setExpectedLocales(List<String> expectedLocales) {

    this.expectedLocales = expectedLocales;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals a plain
    // Localization; lists compare element by element, in order.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Localization localization = (Localization) o;
    return Objects.equals(this.defaultLocale, localization.defaultLocale)
        && Objects.equals(this.inputLocales, localization.inputLocales)
        && Objects.equals(this.expectedLocales, localization.expectedLocales);
  }

  @Override
  public int hashCode() {
    return Objects.hash(defaultLocale, inputLocales, expectedLocales);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class Localization {\n");
    sb.append("    defaultLocale: ").append(toIndentedString(defaultLocale)).append("\n");
    sb.append("    inputLocales: ").append(toIndentedString(inputLocales)).append("\n");
    sb.append("    expectedLocales: ").append(toIndentedString(expectedLocales)).append("\n");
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
    // Shifts every line after the first right by four spaces so a nested multi-line toString lines
    // up under its label.
    return o.toString().replace("\n", "\n    ");
  }

  public String toUrlQueryString() {
    return toUrlQueryString(null);
  }

  // With a null prefix keys are bare (defaultLocale=en_US); with prefix "loc" they are bracketed
  // (loc[defaultLocale]=en_US) and list entries also carry their index, as
  // loc[expectedLocales][0]=fr. Null fields are left out, and if all three are null the result is
  // the empty string.
  public String toUrlQueryString(String prefix) {
    String suffix = "";
    String containerSuffix = "";
    String containerPrefix = "";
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

    // add `defaultLocale` to the URL query string
    if (getDefaultLocale() != null) {
      // URLEncoder form-encodes a space as '+', and the replaceAll turns that into %20; a literal
      // plus in the value was already encoded as %2B and is left alone.
      joiner.add(
          String.format(
              "%sdefaultLocale%s=%s",
              prefix,
              suffix,
              URLEncoder.encode(String.valueOf(getDefaultLocale()), StandardCharsets.UTF_8)
                  .replaceAll("\\+", "%20")));
    }

    // add `inputLocales` to the URL query string
    if (getInputLocales() != null) {
      // Null elements are skipped but i still advances, so later elements keep their list
      // positions: with a null at index 1 the next entry is still numbered [2]. Each element
      // formats itself with the prefix inputLocales (no outer prefix) or loc[inputLocales][i].
      for (int i = 0; i < getInputLocales().size(); i++) {
        if (getInputLocales().get(i) != null) {
          joiner.add(
              getInputLocales()
                  .get(i)
                  .toUrlQueryString(
                      String.format(
                          "%sinputLocales%s%s",
                          prefix,
                          suffix,
                          (suffix.equals("")
                              ? ""
                              : String.format("%s%d%s", containerPrefix, i, containerSuffix)))));
        }
      }
    }

    // add `expectedLocales` to the URL query string
    if (getExpectedLocales() != null) {
      // Unlike inputLocales, null entries are not skipped: String.valueOf turns them into the text
      // null. Without a prefix the key repeats with no index, e.g.
      // expectedLocales=fr&expectedLocales=de.
      for (int i = 0; i < getExpectedLocales().size(); i++) {
        joiner.add(
            String.format(
                "%sexpectedLocales%s%s=%s",
                prefix,
                suffix,
                (suffix.equals("")
                    ? ""
                    : String.format("%s%d%s", containerPrefix, i, containerSuffix)),
                URLEncoder.encode(
                        String.valueOf(getExpectedLocales().get(i)), StandardCharsets.UTF_8)
                    .replaceAll("\\+", "%20")));
      }
    }

    return joiner.toString();
  }
}
