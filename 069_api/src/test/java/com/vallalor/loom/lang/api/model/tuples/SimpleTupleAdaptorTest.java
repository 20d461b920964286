/*
 * Tests that SimpleTupleAdaptor copies rows between column buffers without losing values or nulls.
 * It also checks that the comparator built from two member definitions orders a null string first,
 * then strings ascending, then integers descending on equal strings. Source providers are made
 * from buffers filled by the fill helper. Rows are copied one by one into fresh buffers, which are
 * wrapped as providers again and then read and compared.
 */
package com.vallalor.loom.lang.api.model.tuples;

import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SimpleTupleAdaptorTest {

    /** Rows copied into tuple buffers read back as providers: nulls first, then (string asc, integer desc). */
    @Test
    void copiedRowsReadBackAndOrderNullsFirstThenByMemberDirection() {
        List<BasicType> types = List.of(BasicType.Str, BasicType.Int);
        AbstractColumnProvider[] src = SimpleTupleAdaptor.createAbstractProviders("t", 3, types,
            fill(types, new Object[][] {{"b", 1L}, {"a", 5L}, {null, 9L}}), 0);
        // The second TupleMemberDef argument is true for the string member and false for the
        // integer member, and the asserts below expect ascending and descending order for them.
        SimpleTupleAdaptor adaptor = new SimpleTupleAdaptor(ProviderComparators.fromTupleElements(List.of(
            new TupleMemberDef(BasicType.Str, true, null), new TupleMemberDef(BasicType.Int, false, null))));

        // The destination buffers get the same column types and the same row count, 3, as the
        // source, so copying row i into slot i fills them exactly.
        TupleCopyState[] dest = SimpleTupleAdaptor.createCopyBuffers(types, 3);
        for (int row = 0; row < 3; row++) {
            adaptor.copy(src, row, dest, row);
        }
        AbstractColumnProvider[] copied = SimpleTupleAdaptor.createAbstractProviders("t", 3, types, dest, 1);

        // Source row 1 was {"a", 5L}, so the integer column of copied row 1 must read 5.
        assertEquals(5L, ColumnProviderHelpers.getValueFromRowIndex(copied[1], 1));
        // Source row 2 had a null string, and its null bit must survive the copy.
        assertNull(ColumnProviderHelpers.getValueFromRowIndex(copied[0], 2));
        assertArrayEquals(new Comparable[] {"a", 5L}, adaptor.createTuple(copied, 1).getMembers());
        // Row 2 (null, 9) against row 1 ("a", 5) must be negative, which puts the null string
        // first.
        assertTrue(adaptor.compare(copied, 2, copied, 1) < 0, "null member sorts first");
        assertTrue(adaptor.compare(copied, 1, copied, 0) < 0, "a before b");

        AbstractColumnProvider[] same = SimpleTupleAdaptor.createAbstractProviders("t", 2, types,
            fill(types, new Object[][] {{"a", 1L}, {"a", 5L}}), 2);
        // Both rows hold "a", so the integers decide: 5 in row 1 sorts before 1 in row 0.
        assertTrue(adaptor.compare(same, 1, same, 0) < 0, "equal strings: larger integer first (descending)");
    }

    /**
     * Sets the null bit of column 0 when a row's string is null and otherwise writes the string,
     * then writes the integer into column 1. The casts expect a String[] and a long[], so the
     * types must be Str followed by Int.
     */
    private static TupleCopyState[] fill(List<BasicType> types, Object[][] rows) {
        TupleCopyState[] state = SimpleTupleAdaptor.createCopyBuffers(types, rows.length);
        for (int r = 0; r < rows.length; r++) {
            if (rows[r][0] == null) {
                state[0].nulls.set(r);
            } else {
                ((String[]) state[0].vals)[r] = (String) rows[r][0];
            }
            ((long[]) state[1].vals)[r] = (Long) rows[r][1];
        }
        return state;
    }
}
