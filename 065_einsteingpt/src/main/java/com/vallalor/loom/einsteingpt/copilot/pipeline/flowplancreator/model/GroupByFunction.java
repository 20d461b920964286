/*
 * Enumerates group-by functions: a plain grouping, a set of date-part groupings from year to
 * minute, and a parallel set ending in Start that also covers week. Each is written in JSON as its
 * PascalCase value.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum GroupByFunction {
    GROUP_BY("GroupBy"),
    GROUP_BY_YEAR("GroupByYear"),
    GROUP_BY_QUARTER("GroupByQuarter"),
    GROUP_BY_MONTH("GroupByMonth"),
    GROUP_BY_DAY("GroupByDay"),
    GROUP_BY_HOUR("GroupByHour"),
    GROUP_BY_MINUTE("GroupByMinute"),

    GROUP_BY_YEAR_START("GroupByYearStart"),
    GROUP_BY_QUARTER_START("GroupByQuarterStart"),
    GROUP_BY_MONTH_START("GroupByMonthStart"),
    GROUP_BY_WEEK_START("GroupByWeekStart"),
    GROUP_BY_DAY_START("GroupByDayStart"),
    GROUP_BY_HOUR_START("GroupByHourStart"),
    GROUP_BY_MINUTE_START("GroupByMinuteStart");

    private final String value;

    GroupByFunction(String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Ignores case, so "groupbymonthstart" gives GROUP_BY_MONTH_START; the underscore form
     * "GROUP_BY_MONTH" matches no value and throws.
     */
    @JsonCreator
    public static GroupByFunction fromValue(String value) {
        for (GroupByFunction function : GroupByFunction.values()) {
            if (function.value.equalsIgnoreCase(value)) {
                return function;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
