/*
 * Checks OutputParameterUtils. A timestamp parameter with the system domain gets the current date,
 * formatted by the pattern in its value, while parameters with the any domain keep their values.
 * Overrides from a map merge onto a scope, and an empty map leaves the scope as it is.
 */
package com.vallalor.loom.doc.docutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.vallalor.loom.doc.fileformat.parameters.ParameterAnyDomain;
import com.vallalor.loom.doc.fileformat.parameters.ParameterDefinition;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.ParameterSystemDomain;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OutputParameterUtilsTest {

    @Test
    void systemTimestampParameterGetsTheRunTimeAndOverridesMerge() throws Exception {
        // Of the three parameters, only p2 is both a timestamp and in the system domain. p3 is a
        // timestamp with the any domain, which shows that the domain, not the type alone, selects
        // the run-time value.
        Map<String, ParameterDefinition> parameters = new LinkedHashMap<>();
        parameters.put("p1", new ParameterDefinition("Region", "string", new ParameterAnyDomain(), "west"));
        parameters.put("p2", new ParameterDefinition("Run date", "timestamp", new ParameterSystemDomain(), "YYYY-MM-DD"));
        parameters.put("p3", new ParameterDefinition("Stamp", "timestamp", new ParameterAnyDomain(), "YYYYMMDD"));
        ParameterScope scope = new ParameterScope();
        scope.setParameters(parameters);

        // The override scope lists only p2 among its current values. That value is today's date,
        // and the pattern "YYYY-MM-DD" produces the same text as yyyy-MM-dd. The returned scope
        // still resolves {{p1}} to "west" through the definitions.
        ParameterScope withTimestamp = OutputParameterUtils.createParameterOverrideForSystemTimestampParameter(scope);
        String today = ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        assertEquals(Map.of("p2", today), withTimestamp.getCurrentValues());
        assertEquals("out_" + today + ".csv",
            new StringParameter("out_{{p2}}.csv").getValue(withTimestamp));
        assertEquals("west", new StringParameter("{{p1}}").getValue(withTimestamp));

        // The overrides go in as a mutable map. After the merge, p1 comes from the override
        // ("east"), p2 is filled with today's date, and p3 keeps its stored pattern.
        Map<String, String> overrides = new HashMap<>(Map.of("p1", "east"));
        ParameterScope merged = OutputParameterUtils.mergeParameterOverridesOntoParameterScope(
            OutputParameterUtils.addTimestampParamsToOverrides(overrides, scope), scope);
        assertEquals("east", merged.getCurrentValue("p1"));
        assertEquals(today, merged.getCurrentValue("p2"));
        assertEquals("YYYYMMDD", merged.getCurrentValue("p3"));
        // Empty overrides return the very same scope instance, not a copy.
        assertSame(scope, OutputParameterUtils.mergeParameterOverridesOntoParameterScope(new HashMap<>(), scope));
        // Text that is not a recognised pattern comes back unchanged.
        assertEquals("not a format", OutputParameterUtils.createTimestampOutput("not a format"));
    }
}
