package com.vallalor.loom.metaphone3;

import org.apache.commons.codec.language.DoubleMetaphone;

/**
 * Stand-in for the Metaphone3 phonetic encoder that 013's key-based matcher and 056's clustering
 * call (SetKeyLength, SetWord, Encode, GetMetaph). No public artifact holds that encoder; this one
 * gives the primary key of commons-codec's Double Metaphone, the same family of phonetic keys,
 * cut to the key length set.
 */
public class Metaphone3 {
    private static final int DEFAULT_KEY_LENGTH = 8;

    private int keyLength = DEFAULT_KEY_LENGTH;
    private String word = "";
    private String metaph = "";

    public void SetKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public void SetWord(String word) {
        this.word = word == null ? "" : word;
    }

    /**
     * Keys are Double Metaphone primary codes, so some words get other keys than real Metaphone3
     * gives.
     */
    public void Encode() {
        DoubleMetaphone encoder = new DoubleMetaphone();
        encoder.setMaxCodeLen(keyLength);
        String key = encoder.doubleMetaphone(word);
        metaph = key == null ? "" : key;
    }

    public String GetMetaph() {
        return metaph;
    }
}
