package com.vallalor.loom.analyzers.joinAnalyzers;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Three counts, each readable and writable by Jackson under its own name. The register hands the
 * same instance to both the binner properties and the row binner.
 */
public class JoinConditionAnalyzerDomain
{
    @JsonProperty("matched")
    public int matched;

    @JsonProperty("presentThisSide")
    public int presentThisSide;

    @JsonProperty("missingThisSide")
    public int missingThisSide;

    /**
     * Jackson needs this no-argument constructor. The explicit zero assignments match Java's
     * defaults for int fields.
     */
    public JoinConditionAnalyzerDomain()
    {
        this.matched = 0;
        this.presentThisSide = 0;
        this.missingThisSide = 0;
    }

    public JoinConditionAnalyzerDomain(int matched, int presentThisSide, int missingThisSide)
    {
        this.matched = matched;
        this.presentThisSide = presentThisSide;
        this.missingThisSide = missingThisSide;
    }
}
