package com.elverel.db.jpa.hibernate;

import org.hibernate.dialect.sequence.PostgreSQLSequenceSupport;
import org.hibernate.dialect.sequence.SequenceSupport;

public class NoPinningNextValSequenceSupport extends PostgreSQLSequenceSupport {
    /**
     * A single shared instance, returned by NoPinningNextValDialect.
     */
    public static final SequenceSupport INSTANCE = new NoPinningNextValSequenceSupport();

    // Fetches the next sequence value through the no_pin_next_val database function instead of nextval
    @Override
    public String getSelectSequenceNextValString(String sequenceName) {
        // The sequence name is placed verbatim inside single quotes, so the function receives it
        // as a string argument.
        return "no_pin_next_val ('" + sequenceName + "')";
    }
}
