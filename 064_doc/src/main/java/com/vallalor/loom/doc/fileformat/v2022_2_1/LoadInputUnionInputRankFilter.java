/*
 * Describes a rank filter: whether to count from the top or the bottom, and how many files to
 * keep. It reports the Rank kind, and its equality adds these two fields to the base comparison.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterType;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.RankFrom;

import java.util.Objects;

/**
 * Matches the first or last N files by the attribute.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoadInputUnionInputRankFilter extends LoadInputUnionInputFilter {
    @JsonProperty("rankFrom")
    private RankFrom rankFrom;
    /**
     * A boxed Integer, so an unset limit stays null and is left out of the JSON. No range check is
     * made, so zero or negative values are stored as given.
     */
    @JsonProperty("limit")
    private Integer limit;

    public LoadInputUnionInputRankFilter() {
    }

    public RankFrom getRankFrom() {
        return rankFrom;
    }

    public LoadInputUnionInputRankFilter setRankFrom(RankFrom rankFrom) {
        this.rankFrom = rankFrom;
        return this;
    }

    public Integer getLimit() {
        return limit;
    }

    public LoadInputUnionInputRankFilter setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public FilterType getFilterType() {
        // Ties instances to the "Rank" type name registered on the base class.
        return FilterType.Rank;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        LoadInputUnionInputRankFilter other = (LoadInputUnionInputRankFilter) obj;
        // Two filters that differ only in limit, say 5 against 10, are unequal even with the same
        // attribute and direction.
        return Objects.equals(rankFrom, other.rankFrom) && Objects.equals(limit, other.limit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), rankFrom, limit);
    }
}
