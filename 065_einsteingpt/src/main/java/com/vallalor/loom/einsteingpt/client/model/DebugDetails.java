/*
 * Carries optional lists of request and response transformation records, mapped by Jackson under
 * the snake_case keys held in the constants. Each list starts null and is created on the first
 * add*Item call, or is replaced wholesale by the fluent or plain setter. equals and hashCode
 * compare the two lists. toUrlQueryString flattens the lists by asking every non-null item for its
 * own query string under an indexed key, then joins the results with "&".
 */
package com.vallalor.loom.einsteingpt.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;

import javax.annotation.Nullable;

/**
 * Debug information about the request and response transformations.
 */
@JsonPropertyOrder({
  // Controls serialization order: request_transformations is always written before
  // response_transformations.
  DebugDetails.JSON_PROPERTY_REQUEST_TRANSFORMATIONS,
  DebugDetails.JSON_PROPERTY_RESPONSE_TRANSFORMATIONS
})
public class DebugDetails {

  public static final String JSON_PROPERTY_REQUEST_TRANSFORMATIONS =
    "request_transformations";
  // The getter returns this same list, not a copy, so a caller's edits to the returned list change
  // this object.
  private List<TransformationDetails> requestTransformations;

  public static final String JSON_PROPERTY_RESPONSE_TRANSFORMATIONS =
    "response_transformations";
  private List<ResponseTransformation> responseTransformations;

  public DebugDetails() {}

  // Keeps the caller's list itself. A later addRequestTransformationsItem appends into that list
  // and fails if the caller passed an unmodifiable one.
  public DebugDetails requestTransformations(
    List<TransformationDetails> requestTransformations
  ) {
    this.requestTransformations = requestTransformations;
    return this;
  }

  public DebugDetails addRequestTransformationsItem(
    TransformationDetails requestTransformationsItem
  ) {
    // Created on first use so the add call works on a fresh object. Until then the field stays
    // null, which equals treats differently from an empty list.
    if (this.requestTransformations == null) {
      this.requestTransformations = new ArrayList<>();
    }
    this.requestTransformations.add(requestTransformationsItem);
    return this;
  }

  /**
   * Get requestTransformations
   *
   * @return requestTransformations
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_REQUEST_TRANSFORMATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<TransformationDetails> getRequestTransformations() {
    return requestTransformations;
  }

  @JsonProperty(JSON_PROPERTY_REQUEST_TRANSFORMATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setRequestTransformations(
    List<TransformationDetails> requestTransformations
  ) {
    this.requestTransformations = requestTransformations;
  }

  // Like requestTransformations, this keeps the passed list itself, and later add calls append
  // into it.
  public DebugDetails responseTransformations(
    List<ResponseTransformation> responseTransformations
  ) {
    this.responseTransformations = responseTransformations;
    return this;
  }

  public DebugDetails addResponseTransformationsItem(
    ResponseTransformation responseTransformationsItem
  ) {
    if (this.responseTransformations == null) {
      this.responseTransformations = new ArrayList<>();
    }
    this.responseTransformations.add(responseTransformationsItem);
    return this;
  }

  /**
   * Get responseTransformations
   *
   * @return responseTransformations
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_RESPONSE_TRANSFORMATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<ResponseTransformation> getResponseTransformations() {
    return responseTransformations;
  }

  @JsonProperty(JSON_PROPERTY_RESPONSE_TRANSFORMATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setResponseTransformations(
    List<ResponseTransformation> responseTransformations
  ) {
    this.responseTransformations = responseTransformations;
  }

  /**
   * Return true if this DebugDetails object is equal to o.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DebugDetails debugDetails = (DebugDetails) o;
    // List equality is element by element in order. A null list never equals an empty one, so an
    // object built with add calls and then emptied differs from a fresh one.
    return (
      Objects.equals(
        this.requestTransformations,
        debugDetails.requestTransformations
      ) &&
      Objects.equals(
        this.responseTransformations,
        debugDetails.responseTransformations
      )
    );
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects give equal hash codes.
    return Objects.hash(requestTransformations, responseTransformations);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DebugDetails {\n");
    sb
      .append("    requestTransformations: ")
      .append(toIndentedString(requestTransformations))
      .append("\n");
    sb
      .append("    responseTransformations: ")
      .append(toIndentedString(responseTransformations))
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
    // Indents a nested object's multi-line toString so that its lines sit under this object's
    // field label.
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
    // A null prefix means top-level form style with bare keys. Any other prefix nests every key in
    // brackets, so prefix "dbg" yields keys starting "dbg[request_transformations]".
    if (prefix == null) {
      // style=form, explode=true, e.g. /pet?name=cat&type=manx
      prefix = "";
    } else {
      // deepObject style e.g. /pet?id[name]=cat&id[type]=manx
      prefix = prefix + "[";
      // containerPrefix and containerSuffix are used only to bracket list indexes, which appear
      // only in the nested (non-null prefix) case.
      suffix = "]";
      containerSuffix = "]";
      containerPrefix = "[";
    }

    StringJoiner joiner = new StringJoiner("&");

    // add `request_transformations` to the URL query string
    if (getRequestTransformations() != null) {
      // Trace for prefix "dbg" and i = 1: the format gives "dbg[" + "request_transformations" +
      // "]" + "[1]" = "dbg[request_transformations][1]", which the item uses as its own prefix.
      // With a null prefix, suffix is empty, so no index is added and every item receives the bare
      // "request_transformations".
      for (int i = 0; i < getRequestTransformations().size(); i++) {
        // Null items are skipped but i still advances, so indexes can have gaps, for example [0]
        // and [2] when item 1 is null.
        if (getRequestTransformations().get(i) != null) {
          joiner.add(
            getRequestTransformations()
              .get(i)
              .toUrlQueryString(
                String.format(
                  "%srequest_transformations%s%s",
                  prefix,
                  suffix,
                  "".equals(suffix)
                    ? ""
                    : String.format("%s%d%s", containerPrefix, i, containerSuffix)
                )
              )
          );
        }
      }
    }

    // add `response_transformations` to the URL query string
    if (getResponseTransformations() != null) {
      // Builds keys the same way as the request loop, but with "response_transformations" as the
      // key name.
      for (int i = 0; i < getResponseTransformations().size(); i++) {
        if (getResponseTransformations().get(i) != null) {
          joiner.add(
            getResponseTransformations()
              .get(i)
              .toUrlQueryString(
                String.format(
                  "%sresponse_transformations%s%s",
                  prefix,
                  suffix,
                  "".equals(suffix)
                    ? ""
                    : String.format("%s%d%s", containerPrefix, i, containerSuffix)
                )
              )
          );
        }
      }
    }

    // Returns an empty string when neither list holds a non-null item.
    return joiner.toString();
  }
}
