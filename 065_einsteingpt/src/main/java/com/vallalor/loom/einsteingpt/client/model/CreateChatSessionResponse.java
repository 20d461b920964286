package com.vallalor.loom.einsteingpt.client.model;

/** The chat session the gateway opened. */
public class CreateChatSessionResponse {}
