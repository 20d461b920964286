/*
 * Checks that two collations differing only in strength, S1 and S2, resolve to S2 in either
 * argument order.
 */
package com.elverel.expressions.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CollationUtilsTest {

    @Test
    void sameLanguageAndRegionResolveToTheStricterStrength() {
        assertEquals("LEN_RUS_S2", CollationUtils.resolveCollation("LEN_RUS_S1", "LEN_RUS_S2"));
        assertEquals("LEN_RUS_S2", CollationUtils.resolveCollation("LEN_RUS_S2", "LEN_RUS_S1"));
    }
}
