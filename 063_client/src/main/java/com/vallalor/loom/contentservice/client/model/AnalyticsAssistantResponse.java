package com.vallalor.loom.contentservice.client.model;

/** The analytics assistant's answer to a conversation request. */
public class AnalyticsAssistantResponse {}
