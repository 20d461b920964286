package com.vallalor.loom.contentservice.client.model;

/** A conversation request sent to the content service's analytics assistant. */
public class AnalyticsAssistantRequest {}
