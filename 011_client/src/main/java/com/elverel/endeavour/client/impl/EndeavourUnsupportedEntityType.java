/*
 * Checked exception carrying only a message, so every caller must catch or declare it.
 */
package com.elverel.endeavour.client.impl;

/**
 * Thrown for an entity that has no request type to be posted in.
 */
class EndeavourUnsupportedEntityType extends Exception {
    EndeavourUnsupportedEntityType(String message) {
        super(message);
    }
}
