/*
 * Checks LevenshteinDistance's similarity scores. "Portland" against "Portlend" gives 0.875, which
 * is 1 - 1/8 for one substitution over eight characters. Identical strings score 1, and unrelated
 * names score under 0.2.
 */
package com.elverel.fuzzy.editDistance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LevenshteinDistanceTest {

    private final DistanceMethod method = new LevenshteinDistance();

    @Test
    void closeStringsScoreHighAndFarStringsLow() {
        assertEquals(0.875, method.calculateSimilarity("Portland", "Portlend"), 1e-9);
        assertEquals(1.0, method.calculateSimilarity("Seattle", "Seattle"), 1e-9);
        double far = method.calculateSimilarity("Portland", "Kyoto");
        assertTrue(far < 0.2, "far strings scored " + far);
    }
}
