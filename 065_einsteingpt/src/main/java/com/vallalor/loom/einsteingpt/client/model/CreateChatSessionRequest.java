package com.vallalor.loom.einsteingpt.client.model;

/** A request to open a chat session. */
public class CreateChatSessionRequest {}
