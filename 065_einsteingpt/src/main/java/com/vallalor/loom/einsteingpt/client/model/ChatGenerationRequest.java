package com.vallalor.loom.einsteingpt.client.model;

/** A request for the next generation in a chat session. */
public class ChatGenerationRequest {}
