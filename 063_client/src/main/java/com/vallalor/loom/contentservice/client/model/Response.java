/*
 * Bean for a reply's id and text, used both in a reply and inside earlier conversation turns. The
 * fluent id and content setters return this for chaining.
 */
package com.vallalor.loom.contentservice.client.model;

/** The assistant's reply text and its id. */
public class Response {
  /**
   * Sent back as generationId when this reply is rated.
   */
  private String id;
  private String content;

  public Response id(String id) {
    this.id = id;
    return this;
  }

  public Response content(String content) {
    this.content = content;
    return this;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
