/*
 * A BinAnalyzer built by JoinConditionAnalyzerRegister from a row binner and join-condition
 * properties. It reports that it is not a binning analyzer, and its name is the string given at
 * construction.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import com.vallalor.loom.analyzers.baseBinners.BinAnalyzer;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class JoinConditionAnalyzer extends BinAnalyzer
{
    private final String analyzerName;

    JoinConditionAnalyzer(
        String column,
        Binner binner,
        BinnerProperties binnerProperties,
        ExpressionCompiler compiler,
        String datatype,
        String analyzerName,
        VizportalAdaptor vizportalAdaptor)
    {
        // The super constructor takes column and datatype first, so the arguments are reordered
        // here.
        super(column, datatype, binner, binnerProperties, compiler, vizportalAdaptor);
        this.analyzerName = analyzerName;
    }

    @Override
    public boolean isBinningAnalyzer()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return analyzerName;
    }
}
