/*
 * Runs the automatic split, custom split and date-parse analyzers end to end against a
 * MinervaEngineStub started in-process. Each analyzer is built from its context by
 * AnalyzerRuns.create, its query is built against PEOPLE, and then update hands it column
 * providers shaped like the engine's answer before its result is read. The MinervaClient and
 * NativeApiSingleton are process-wide and shared by all three analyzers, so they are set up before
 * the first analyzer and torn down in the finally block.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.analyzers.patternAnalyzers.context.CustomSplitContext;
import com.vallalor.loom.analyzers.patternAnalyzers.context.DateParseContext;
import com.vallalor.loom.analyzers.patternAnalyzers.context.SplitContext;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeapi.enums.CustomSplitMode;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.stubs.minerva.MinervaEngineStub;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;

import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The split and date-parse suggestions of a text column, over the data engine's stand-in. */
class PatternAnalyzersTest {
    /**
     * Two string columns: name feeds both split analyzers and born feeds the date parse.
     */
    private static final Entity PEOPLE = AnalyzerRuns.table("people", "name", "string", "born", "string");

    /**
     * The row count passed is the number of values, so a provider always holds exactly the samples
     * given.
     */
    private static StringColumnProvider column(String name, String... values) {
        return new StringColumnProvider(name, "string", values.length, new BitSet(), values, 0);
    }

    @Test
    void splitsAndParsesSampleStrings() throws Exception {
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            // Port 0 is handed to engine.start, and the port it returns is the one the client is
            // told to connect to.
            params.port = engine.start(0);
            client.init(params);
            // The session below is created through NativeApiSingleton.getInstance(), so the client
            // has to be initialised and the instance installed first.
            NativeApiSingleton.setInstance(new MinervaClientApi());
            FlowEditSession session = new FlowEditSession(NativeApiSingleton.getInstance()
                    .initSession(new FlowEditSession("new", "db1", "agent", "en"), "", "agent"), "db1", "agent", "en");

            // Automatic split: the engine finds the separator the samples share.
            Analyzer split = AnalyzerRuns.create(new PatternGenerationAnalyzerRegister(), new SplitContext("name", 0), PEOPLE, "name");
            // The split query caps the column at 128 rows, so only a sample reaches the analyzer.
            assertEquals(Long.valueOf(128), AnalyzerRuns.query(split, PEOPLE).getEntity().getRowLimit());
            // All three samples share ", ", so the split is made at "," and TRIM drops the leading
            // space: "Doe, Jane" gives "Doe" and "Jane".
            split.update(new AbstractColumnProvider[] {column("name", "Doe, Jane", "Roe, Richard", "Poe, Edgar")});
            assertEquals(List.of("TRIM( SPLIT( [name], \",\", 1 ) )", "TRIM( SPLIT( [name], \",\", 2 ) )"),
                    ((AutoSplitAnalyzer) split).getResult(session).getCalcs());

            // Custom split on "-", all parts: the query finds the most separators in a row (2).
            Analyzer custom = AnalyzerRuns.create(new PatternGenerationAnalyzerRegister(),
                    new CustomSplitContext("name", 0, "-", CustomSplitMode.all, 0), PEOPLE, "name");
            // In all-parts mode the query returns a single field, Measure, rather than the
            // column's values.
            assertEquals(List.of("Measure"), List.copyOf(AnalyzerRuns.query(custom, PEOPLE).getEntity().getFields().keySet()));
            // The Measure value 2 is taken as the greatest number of separators in one row.
            custom.update(new AbstractColumnProvider[] {new LongColumnProvider("Measure", "integer", 1, new BitSet(), new long[] {2}, 0)});
            List<String> parts = ((PatternGenerationResult) custom.getResult()).getCalcs();
            assertEquals(List.of("TRIM( SPLIT( [name], \"-\", 1 ) )", "TRIM( SPLIT( [name], \"-\", 2 ) )"), parts.subList(0, 2));
            // Two separators make three parts, so three calcs come back; only the first two are
            // checked by text.
            assertEquals(3, parts.size());

            // Date parse: the formats that read every sample.
            Analyzer dates = AnalyzerRuns.create(new PatternGenerationAnalyzerRegister(),
                    new DateParseContext("born", 0, null, null, true), PEOPLE, "born");
            // The query is built here but not checked; only the result of the samples below is
            // asserted.
            AnalyzerRuns.query(dates, PEOPLE);
            dates.update(new AbstractColumnProvider[] {column("born", "03/14/1999", "12/01/2004", "07/30/1988")});
            PatternGenerationResult parsed = ((DateParseAnalyzer) dates).getResult(session);
            // Only the month-first format reads all three samples: "03/14/1999" and "07/30/1988"
            // have 14 and 30 in second place, which rules out a day-first format even though
            // "12/01/2004" would fit one.
            assertEquals(List.of("MM/dd/yyyy"), parsed.getPatterns());
            // The calc tries the found pattern first, then a plain DATE of the column, and yields
            // NULL when neither gives a date.
            assertEquals(List.of("IF NOT ISNULL(DATE(DATEPARSE(\"MM/dd/yyyy\",[born]))) THEN DATE(DATEPARSE(\"MM/dd/yyyy\",[born]))"
                    + " ELSEIF NOT ISNULL(DATE([born])) THEN DATE([born]) ELSE NULL END"), parsed.getCalcs());
        } finally {
            // The teardown runs in reverse order of setup, so that no instance or engine outlives
            // the test.
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }
}
