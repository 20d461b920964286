/*
 * Plain bean for the body of a conversation request. It holds which intent applications may
 * answer, the user's new utterance, earlier turns with extra context, the data source's fields and
 * the user's localization. No field has a default, so any part left unset stays null. The client
 * test sets only the accepts, the utterance and the data source metadata.
 */
package com.vallalor.loom.contentservice.client.model;

import java.util.List;

/** A conversation request sent to the content service's analytics assistant. */
public class AnalyticsAssistantRequest {
  /**
   * Each Accept names one intent application. The list is kept as given, so its order and any
   * duplicates pass through unchanged.
   */
  private List<Accept> intentApplicationAccepts;
  private Utterance utterance;
  /**
   * Optional history and free-form context; in the client test it is left null.
   */
  private ConversationContext conversationContext;
  /**
   * The datatypes of its fields are written as the enum's lowercase strings, such as real.
   */
  private DatasourceMetadata datasourceMetadata;
  private Localization localization;

  public List<Accept> getIntentApplicationAccepts() {
    return intentApplicationAccepts;
  }

  public void setIntentApplicationAccepts(List<Accept> intentApplicationAccepts) {
    this.intentApplicationAccepts = intentApplicationAccepts;
  }

  public Utterance getUtterance() {
    return utterance;
  }

  public void setUtterance(Utterance utterance) {
    this.utterance = utterance;
  }

  public ConversationContext getConversationContext() {
    return conversationContext;
  }

  public void setConversationContext(ConversationContext conversationContext) {
    this.conversationContext = conversationContext;
  }

  public DatasourceMetadata getDatasourceMetadata() {
    return datasourceMetadata;
  }

  public void setDatasourceMetadata(DatasourceMetadata datasourceMetadata) {
    this.datasourceMetadata = datasourceMetadata;
  }

  public Localization getLocalization() {
    return localization;
  }

  public void setLocalization(Localization localization) {
    this.localization = localization;
  }
}
