/*
 * Bean for one earlier turn of the conversation: the user's Utterance and the Response it
 * received. Both are settable only through plain setters, and a list of these makes up
 * ConversationContext's history.
 */
package com.vallalor.loom.contentservice.client.model;

/** An earlier user utterance and the reply it got, if any. */
public class ConversationUnit {
  private Utterance utterance;
  private Response response;

  public Utterance getUtterance() {
    return utterance;
  }

  public void setUtterance(Utterance utterance) {
    this.utterance = utterance;
  }

  public Response getResponse() {
    return response;
  }

  public void setResponse(Response response) {
    this.response = response;
  }
}
