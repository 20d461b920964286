/*
 * Holds an explicit list of bin interval values, plus flags for including nulls and for whether
 * the first bin's start and the last bin's end are inclusive. Every setter chains by returning
 * this, and every boolean starts false.
 */
package com.vallalor.loom.analyzers.format;

import java.util.List;

public class ExactGaplessBinStrategy extends BinStrategy
{
    /**
     * The element type is Object, so nothing here checks what the list holds. The setter keeps the
     * caller's list itself, so later changes to that list show through the getter.
     */
    private List<Object> binIntervals;
    private boolean includeNulls;
    private boolean isEndValueOfLastBinInclusive;
    private boolean isStartValueOfFirstBinInclusive;

    public List<Object> getBinIntervals()
    {
        return binIntervals;
    }

    public ExactGaplessBinStrategy setBinIntervals(List<Object> binIntervals)
    {
        this.binIntervals = binIntervals;
        return this;
    }

    public boolean isIncludeNulls()
    {
        return includeNulls;
    }

    public ExactGaplessBinStrategy setIncludeNulls(boolean includeNulls)
    {
        this.includeNulls = includeNulls;
        return this;
    }

    /**
     * Under bean naming, the getIs/setIs method pairs map to properties named
     * isEndValueOfLastBinInclusive and isStartValueOfFirstBinInclusive, with the "is" kept.
     */
    public boolean getIsEndValueOfLastBinInclusive()
    {
        return isEndValueOfLastBinInclusive;
    }

    public ExactGaplessBinStrategy setIsEndValueOfLastBinInclusive(boolean isEndValueOfLastBinInclusive)
    {
        this.isEndValueOfLastBinInclusive = isEndValueOfLastBinInclusive;
        return this;
    }

    public boolean getIsStartValueOfFirstBinInclusive()
    {
        return isStartValueOfFirstBinInclusive;
    }

    public ExactGaplessBinStrategy setIsStartValueOfFirstBinInclusive(boolean isStartValueOfFirstBinInclusive)
    {
        this.isStartValueOfFirstBinInclusive = isStartValueOfFirstBinInclusive;
        return this;
    }
}
