/*
 * Turns chat messages into a conversation history and intermediate fields into datasource metadata
 * for the content service model. createConversationContext splits the messages by role and pairs
 * them by position into conversation units. convertOutputFieldsToDatasourceMetadata maps each
 * field through convertToField, which uses convertToDataTypeEnum for the type. Every method is
 * static and keeps no state.
 */
package com.vallalor.loom.einsteingpt.copilot.util;

import com.vallalor.loom.contentservice.client.model.ConversationContext;
import com.vallalor.loom.contentservice.client.model.ConversationUnit;
import com.vallalor.loom.contentservice.client.model.DatasourceField;
import com.vallalor.loom.contentservice.client.model.DatasourceMetadata;
import com.vallalor.loom.contentservice.client.model.Response;
import com.vallalor.loom.contentservice.client.model.Utterance;
import com.vallalor.loom.einsteingpt.client.model.ChatMessage;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.lang.api.IntermediateField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyticsAssistantRequestResponseUtils {

    private static final Logger logger = LoggerFactory.getLogger(AnalyticsAssistantRequestResponseUtils.class);

    /**
     * Returns an empty context for null or empty input; otherwise each user message becomes one
     * unit, so the history is as long as the list of user messages.
     */
    public static ConversationContext createConversationContext(List<UserChatMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return new ConversationContext();
        }

        final List<ConversationUnit> conversationUnits = new ArrayList<>();

        // partitioningBy keeps the original order within each side, which the index pairing below
        // relies on; any role other than user lands under false, and a null role throws
        // NullPointerException.
        final Map<Boolean, List<UserChatMessage>> userChatMessages =
                messages.stream()
                        .collect(Collectors.partitioningBy(userChatMessage -> userChatMessage.getRole()
                                .equals(ChatMessage.RoleEnum.USER.getValue())));

        final List<UserChatMessage> userChatMessagesUser = userChatMessages.get(true);
        final List<UserChatMessage> userChatMessagesBot = userChatMessages.get(false);

        // discrepancy between user and the bot (einstein) message count
        if (userChatMessages.size() > 0 && userChatMessagesUser.size() != userChatMessagesBot.size()) {
            logger.error(String.format("Unexpected message count. Total User Messages: %d | Total Einstein Messages: %d",
                    userChatMessagesUser.size(), userChatMessagesBot.size()));
        }

        // With three user messages and two others, this yields three units, the third without a
        // response; non-user messages beyond the user count are dropped.
        for (int i = 0; i < userChatMessagesUser.size(); i++) {
            final ConversationUnit conversationUnit = new ConversationUnit();
            conversationUnit.setUtterance(new Utterance().content(userChatMessagesUser.get(i).getContent()));
            // pair each user message with the bot message at the same position, if there is one
            if (i < userChatMessagesBot.size()) {
                conversationUnit.setResponse(new Response().content(userChatMessagesBot.get(i).getContent()));
            }

            conversationUnits.add(conversationUnit);
        }

        return new ConversationContext().conversationHistory(conversationUnits);
    }

    public static DatasourceMetadata convertOutputFieldsToDatasourceMetadata(
            List<IntermediateField> intermediateFields) {
        final DatasourceMetadata datasourceMetadata = new DatasourceMetadata();
        // Produces one field per input field, in input order; a null list throws
        // NullPointerException.
        datasourceMetadata.setFields(intermediateFields.stream()
                .map(AnalyticsAssistantRequestResponseUtils::convertToField)
                .collect(Collectors.toList()));
        datasourceMetadata.setDatasourceIdentifier("Prep");
        return datasourceMetadata;
    }

    private static DatasourceField convertToField(IntermediateField intermediateField) {
        final DatasourceField datasourceField = new DatasourceField();
        datasourceField.setName(intermediateField.getName());
        datasourceField.setCaption(intermediateField.getName());
        datasourceField.setDatatype(convertToDataTypeEnum(intermediateField.getDatatype()));
        return datasourceField;
    }

    private static DatasourceField.DatatypeEnum convertToDataTypeEnum(String datatype) {
        // Matching is exact and case-sensitive, so "Real" or any unlisted type becomes STRING; a
        // null datatype throws NullPointerException from the string switch.
        switch (datatype) {
            case "real":
                return DatasourceField.DatatypeEnum.REAL;
            case "integer":
                return DatasourceField.DatatypeEnum.INTEGER;
            case "date":
                return DatasourceField.DatatypeEnum.DATE;
            case "datetime":
                return DatasourceField.DatatypeEnum.DATETIME;
            case "boolean":
                return DatasourceField.DatatypeEnum.BOOLEAN;
            default:
                return DatasourceField.DatatypeEnum.STRING;
        }
    }
}
