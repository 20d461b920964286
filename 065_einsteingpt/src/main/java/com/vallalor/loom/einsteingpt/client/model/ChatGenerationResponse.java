package com.vallalor.loom.einsteingpt.client.model;

/** The answer to a chat session generation request. */
public class ChatGenerationResponse {}
