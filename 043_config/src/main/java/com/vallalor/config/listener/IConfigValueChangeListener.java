/*
 * Callback interface, usable as a lambda, through which configuration sources report a change.
 */
package com.vallalor.config.listener;

import com.google.gson.JsonElement;

/**
 * Told the new value of a configuration key; JsonNull when the key no longer has a value.
 */
@FunctionalInterface
public interface IConfigValueChangeListener {
    void onChange(String key, JsonElement value);
}
