/*
 * Runs a SQL query over the fixture's CSV with Arrow results and two rows per chunk, and copies
 * every row of each chunk into Java values. It then checks the row count, that the start callback
 * fired once, and the values together with their types.
 */
package com.elverel.minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.RunQueryResponse;
import com.elverel.minerva.utils.SelectAttrs;
import com.vallalor.minerva.protobuf.MinervaDataSource;
import com.vallalor.minerva.protobuf.MinervaDataSourceType;
import com.vallalor.minerva.protobuf.MinervaQuery;
import com.vallalor.minerva.protobuf.MinervaQueryType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.arrow.vector.BigIntVector;
import org.apache.arrow.vector.BitVector;
import org.apache.arrow.vector.DateDayVector;
import org.apache.arrow.vector.Float8Vector;
import org.apache.arrow.vector.TimeStampMicroVector;
import org.apache.arrow.vector.VarCharVector;
import org.apache.arrow.vector.VectorSchemaRoot;
import org.junit.jupiter.api.Test;

class MinervaQueryTest extends EngineFixture {
    @Test
    void streamsTheSelectedRowsInArrowChunksWithEachColumnTyped() {
        client.connectToServer(session, "c1", textConnection("orders.csv"), true, null);
        List<List<Object>> rows = new ArrayList<>();
        List<Long> started = new ArrayList<>();
        // The callback runs once per chunk with that chunk's rows, so the 3 rows arrive as chunks
        // of 2 and 1 and are appended to rows in order.
        INextResultCallback<VectorSchemaRoot> callback = root -> {
            for (int r = 0; r < root.getRowCount(); r++) {
                // Each column is cast to the Arrow vector type the engine must use: text is
                // VarCharVector, whole numbers BigIntVector, reals Float8Vector, dates
                // DateDayVector, date-times TimeStampMicroVector and booleans BitVector. A
                // different type fails here with ClassCastException.
                rows.add(Arrays.asList(
                        ((VarCharVector) root.getVector("item")).getObject(r).toString(),
                        ((BigIntVector) root.getVector("id")).getObject(r),
                        ((Float8Vector) root.getVector("price")).getObject(r),
                        LocalDate.ofEpochDay(((DateDayVector) root.getVector("ordered")).get(r)),
                        ((TimeStampMicroVector) root.getVector("shipped")).getObject(r),
                        ((BitVector) root.getVector("paid")).getObject(r)));
            }
        };
        MinervaQuery query = MinervaQuery.newBuilder().setQueryTextType(MinervaQueryType.MINERVA_QUERY_TYPE_SQL_STRING)
                .setQueryText("SELECT item, id, price, ordered, shipped, paid FROM orders ORDER BY id").build();
        MinervaDataSource source = MinervaDataSource.newBuilder()
                .setDataSourceType(MinervaDataSourceType.MINERVA_DATA_SOURCE_TYPE_EXISTING_CONNECTION).build();

        // Two rows a chunk: the second chunk comes without its schema, which the session keeps.
        RunQueryResponse response = client.runQuery(session, query, source, 2,
                Map.of(SelectAttrs.UseArrowResultFormat, "true"), started::add, callback);

        // Three rows are counted across both chunks while started holds a single entry, so the
        // start callback fires once per query, not once per chunk.
        assertEquals(3L, response.rowsTransmitted);
        assertEquals(1, started.size());
        // Row 3's empty price and shipped fields come back as null, because getObject returns null
        // for slots with no value.
        assertEquals(List.of(
                Arrays.asList("Pen", 1L, 1.5, LocalDate.of(2024, 1, 2), LocalDateTime.of(2024, 1, 3, 10, 15), true),
                Arrays.asList("Ink, blue", 2L, 7.25, LocalDate.of(2024, 2, 10), LocalDateTime.of(2024, 2, 11, 8, 0, 30), false),
                Arrays.asList("Pad", 3L, null, LocalDate.of(2024, 3, 5), null, true)), rows);
    }
}
