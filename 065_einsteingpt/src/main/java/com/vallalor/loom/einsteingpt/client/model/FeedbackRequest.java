package com.vallalor.loom.einsteingpt.client.model;

/** The user's feedback on a generation. */
public class FeedbackRequest {}
