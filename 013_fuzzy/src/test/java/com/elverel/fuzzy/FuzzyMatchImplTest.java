/*
 * Checks FuzzyMatchImpl's pairing of left values with right values. Case and punctuation variants
 * and a one-letter spelling change are paired, "Microsfot" is left unpaired, and "Seattle" is
 * never chosen.
 */
package com.elverel.fuzzy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FuzzyMatchImplTest {

    @Test
    void hybridMatchPairsValuesThatSoundAndSpellAlike() {
        Map<String, String> matches = new FuzzyMatchImpl().match(
                List.of("Acme Inc", "Jonathon", "Microsfot"),
                List.of("ACME Inc.", "Jonathan", "Microsoft", "Seattle"));
        assertEquals(Map.of("Acme Inc", "ACME Inc.", "Jonathon", "Jonathan"), matches);
    }
}
