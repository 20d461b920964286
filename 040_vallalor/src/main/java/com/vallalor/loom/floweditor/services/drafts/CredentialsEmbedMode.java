/*
 * Besides Embedded and NotEmbedded it has Implicit, which CredentialsEmbeddingModeSetting lacks.
 */
package com.vallalor.loom.floweditor.services.drafts;

/** Whether a published flow keeps its connections' credentials. */
public enum CredentialsEmbedMode {
    Embedded,
    NotEmbedded,
    Implicit
}
