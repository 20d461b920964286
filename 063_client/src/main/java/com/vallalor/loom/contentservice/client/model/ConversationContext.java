/*
 * Bean holding the earlier conversation turns and an untyped context object. Both can be set
 * through fluent methods that return this for chaining, or through plain setters.
 */
package com.vallalor.loom.contentservice.client.model;

import java.util.List;

/** The conversation so far and any additional context the caller sends. */
public class ConversationContext {
  /**
   * Stored as passed, without a copy, so later changes to the caller's list show through here.
   */
  private List<ConversationUnit> conversationHistory;
  /** Free JSON, e.g. an ObjectNode of flags. */
  private Object context;

  public ConversationContext conversationHistory(List<ConversationUnit> conversationHistory) {
    this.conversationHistory = conversationHistory;
    return this;
  }

  /**
   * Typed as Object, so any JSON tree or map passed in is serialized as it stands.
   */
  public ConversationContext context(Object context) {
    this.context = context;
    return this;
  }

  public List<ConversationUnit> getConversationHistory() {
    return conversationHistory;
  }

  public void setConversationHistory(List<ConversationUnit> conversationHistory) {
    this.conversationHistory = conversationHistory;
  }

  public Object getContext() {
    return context;
  }

  public void setContext(Object context) {
    this.context = context;
  }
}
