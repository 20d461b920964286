/*
 * Supplies the draft's extract key through a single method that takes no arguments.
 */
package com.vallalor.loom.lang.api.drafts;

/**
 * Gives the key that encrypts the extract files of a flow draft; null or empty when they are not
 * encrypted.
 */
public interface EncryptionKeyRetriever {
    String getEncryptionKey();
}
