/*
 * Wraps a static Metaphone3 encoder as a KeyBased phonetic key generator; all instances share that
 * encoder, and each constructor replaces it.
 */
package com.elverel.fuzzy.keybased;

public class Metaphone3 extends KeyBased {

    private static com.vallalor.loom.metaphone3.Metaphone3 encoder = null;

    public Metaphone3() {
        encoder = new com.vallalor.loom.metaphone3.Metaphone3();
    }

    @Override
    public String generateKey(String str) {
        // A key length of zero or less leaves the encoder's current length unchanged.
        if (keyLength > 0) {
            encoder.SetKeyLength(keyLength);
        }
        
        encoder.SetWord(str);  
        encoder.Encode();
        return encoder.GetMetaph();
    }
    
    @Override
    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }
}
