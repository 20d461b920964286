/*
 * Builds the role-tagged message lists and generation settings sent to a chat model, all as
 * stateless static helpers. A message list starts with one system message, then each history
 * entry, then the new message. History entries and the new message are converted through their own
 * toChatMessageRequest method. A separate helper returns settings that ask the model for a JSON
 * object response.
 */
package com.vallalor.loom.einsteingpt.client.util;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.einsteingpt.client.model.ChatMessageRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationSettings;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatUtils {
  public static ChatMessageRequest AssistantChatMessageRequest(String content) {
    return new ChatMessageRequest().role(ChatMessageRequest.RoleEnum.ASSISTANT).content(content);
  }

  public static ChatMessageRequest SystemChatMessageRequest(String content) {
    return new ChatMessageRequest().role(ChatMessageRequest.RoleEnum.SYSTEM).content(content);
  }

  /**
   * Builds a list of ChatMessageRequests given a system prompt, conversation history and a new
   * message.
   */
  public static List<ChatMessageRequest> buildMessageList(
      String systemPrompt,
      List<UserChatMessage> conversationHistory,
      UserChatMessage newMessage) {
    var messages = new ArrayList<ChatMessageRequest>();
    // The system message is added unconditionally, so the list is never empty; a null history or
    // null new message is skipped rather than failing, e.g. two history items plus a new message
    // yield four entries.
    messages.add(SystemChatMessageRequest(systemPrompt));

    if (conversationHistory != null) {
      for (UserChatMessage userChatMessage : conversationHistory) {
        messages.add(userChatMessage.toChatMessageRequest());
      }
    }
    if (newMessage != null) {
      messages.add(newMessage.toChatMessageRequest());
    }

    return messages;
  }

  /**
   * Gets the json formatted generation settings struct to enable json mode
   */
  public static GenerationSettings getJsonModeGenerationSettings() {
    // Produces parameters {"response_format": {"type": "json_object"}}, built from nested
    // unmodifiable Guava maps.
    return new GenerationSettings()
        .parameters(ImmutableMap.of("response_format", ImmutableMap.of("type", "json_object")));
  }
}
