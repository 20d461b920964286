/*
 * Wraps a LogicalQuery, and serialize passes its LogicalQueryType to a new JaxbSerializer on each
 * call. Any RuntimeException is rethrown as LogicalQueryBuilderException with the original as its
 * cause.
 */
package com.elverel.maestro.logicalQuery.xmlSerializer;

import com.elverel.expressions.serialization.JaxbSerializer;
import com.elverel.maestro.logicalQuery.builder.exception.LogicalQueryBuilderException;
import com.elverel.maestro.logicalQuery.instance.LogicalQuery;

/**
 * Writes a logical query as the XML text the engine reads.
 */
public class LogicalQueryXmlSerializer {
    private final LogicalQuery query;

    /** The XML is written without indentation either way, so compression changes nothing here. */
    public LogicalQueryXmlSerializer(LogicalQuery query, boolean useCompression) {
        this.query = query;
    }

    public String serialize() {
        try {
            // A new serializer per call, so no state is kept between calls.
            return new JaxbSerializer().serialize(query.getQuery());
        } catch (RuntimeException e) {
            throw new LogicalQueryBuilderException("The logical query could not be written as XML", e);
        }
    }
}
