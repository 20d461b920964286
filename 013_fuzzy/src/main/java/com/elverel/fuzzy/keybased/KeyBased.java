package com.elverel.fuzzy.keybased;

/**
 * 
 * Matching method should define a method for returning the key for an input string. 
 *
 */
public abstract class KeyBased {
    /**
     * Zero or below leaves the encoder's current key length unchanged.
     */
    protected int keyLength;
    public abstract void setKeyLength(int length);
    public abstract String generateKey(String sourceStr);
}
