/*
 * Builds one comparator per tuple member from its definition, then compares two member arrays
 * position by position and stops at the first difference. Nulls are handled in compare before any
 * member comparator runs, so a null member sorts first whatever the member's direction.
 */
package com.vallalor.loom.lang.api.model.tuples;

import com.vallalor.loom.common.CollationBasedComparator;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.Comparator;
import java.util.List;

/**
 * Orders tuples member by member, as the member definitions say: a null member sorts first, strings
 * by their collation, each member ascending or descending; the first differing member decides.
 */
public class TupleComparator implements Comparator<Comparable[]> {
    private final Comparator<Comparable>[] memberComparators;

    private TupleComparator(Comparator<Comparable>[] memberComparators) {
        this.memberComparators = memberComparators;
    }

    @SuppressWarnings("unchecked")
    public static TupleComparator fromTupleElements(List<? extends TupleMemberDef> elements) {
        Comparator<Comparable>[] comparators = new Comparator[elements.size()];
        for (int i = 0; i < comparators.length; i++) {
            TupleMemberDef element = elements.get(i);
            Comparator<Comparable> c;
            if (element.type == BasicType.Str || element.type == BasicType.Localstr) {
                CollationBasedComparator strings = new CollationBasedComparator(element.collation);
                // Str and Localstr members are compared by the member's collation; the casts
                // require String values at those positions.
                c = (a, b) -> strings.compare((String) a, (String) b);
            } else {
                // Other member types use natural order, so the two values at a position must be
                // comparable with each other.
                c = Comparable::compareTo;
            }
            // reversed flips only comparisons between non-null values, because the null rule in
            // compare runs before it.
            comparators[i] = element.ascending ? c : c.reversed();
        }
        return new TupleComparator(comparators);
    }

    @Override
    public int compare(Comparable[] t1, Comparable[] t2) {
        // Both arrays need at least as many entries as there are definitions. For example, with
        // integer ascending then integer descending, [1, 2] against [1, 5] ties on the first
        // member and the reversed second gives a positive result, so [1, 2] sorts after [1, 5].
        for (int i = 0; i < memberComparators.length; i++) {
            Comparable a = t1[i];
            Comparable b = t2[i];
            if (a == null || b == null) {
                if (a != b) {
                    return a == null ? -1 : 1;
                }
                continue;
            }
            int c = memberComparators[i].compare(a, b);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
