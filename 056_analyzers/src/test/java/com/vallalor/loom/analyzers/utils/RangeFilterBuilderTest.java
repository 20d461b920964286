/*
 * Checks how RangeFilterBuilder.applyFilterToEntity turns an AnalysisRange on a column into a
 * filter expression. A bounded range wraps the base entity in a CalculatedEntity that carries one
 * compiled filter. Descending order swaps the bounds, an open range returns the base unchanged,
 * and an unknown column fails at compile time.
 */
package com.vallalor.loom.analyzers.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import org.junit.jupiter.api.Test;

/** The range filter a bin selection puts on a column, compiled against the column's entity. */
class RangeFilterBuilderTest {

    /**
     * The table has a single real column, so every filter below compiles against amount.
     */
    private static Entity orders() {
        return new PhysicalEntityBuilder().setName("orders")
                .addField("amount", PhysicalField.builder().setName("amount").setDatatype("real").build())
                .build();
    }

    @Test
    void filtersTheRangeOfABinAndRejectsAnUnknownColumn() throws Exception {
        // The filter is compiled with the default function set, and that step is what makes an
        // unknown column fail.
        ExpressionCompiler compiler = new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions"));
        Entity base = orders();
        // The range is [10.0, 20.0), ascending, and String::valueOf writes each bound, giving 10.0
        // as "10.0".
        Entity filtered = RangeFilterBuilder.applyFilterToEntity(base, "amount", String::valueOf,
                new AnalysisRange<Object>(10.0, true, 20.0, false), true, OutputEndpoint.of("bins"), compiler);

        CalculatedEntity calculated = (CalculatedEntity) filtered;
        assertSame(base, calculated.getUnderlyingEntity());
        // The filter wraps the base without changing its fields.
        assertEquals(base.getFields(), calculated.getFields());
        UserFilter filter = calculated.getFilters().get(0);
        // An inclusive lower bound yields >=, and an exclusive upper bound yields <.
        assertEquals("([amount] >= 10.0) AND ([amount] < 20.0)", filter.getExpression());
        assertEquals("boolean", filter.getCompiledExpression().getTypeStr());

        // Descending bins swap the bounds (each keeps its own inclusive flag); an open range filters nothing.
        Entity descending = RangeFilterBuilder.applyFilterToEntity(base, "amount", String::valueOf,
                new AnalysisRange<Object>(20.0, false, null, true), false, OutputEndpoint.of("bins"), compiler);
        // In descending order 20.0 becomes the upper bound and keeps its exclusive flag, so the
        // result is "<"; the null bound adds no term.
        assertEquals("([amount] < 20.0)", ((CalculatedEntity) descending).getFilters().get(0).getExpression());
        // With both bounds null there is nothing to filter, so the same base object comes back
        // unwrapped.
        assertSame(base, RangeFilterBuilder.applyFilterToEntity(base, "amount", String::valueOf,
                new AnalysisRange<Object>(null, true, null, true), true, OutputEndpoint.of("bins"), compiler));

        // The column "missing" is absent from orders, so compiling the filter throws
        // ExpressionError.
        assertThrows(ExpressionError.class, () -> RangeFilterBuilder.applyFilterToEntity(base, "missing",
                String::valueOf, new AnalysisRange<Object>(1.0, true, null, true), true, OutputEndpoint.of("bins"), compiler));
    }
}
