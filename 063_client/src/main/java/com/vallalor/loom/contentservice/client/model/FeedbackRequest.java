package com.vallalor.loom.contentservice.client.model;

/** The user's feedback on an analytics assistant answer. */
public class FeedbackRequest {}
