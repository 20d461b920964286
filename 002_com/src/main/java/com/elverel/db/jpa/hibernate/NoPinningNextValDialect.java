/*
 * Makes this PostgreSQL dialect take its sequence handling from NoPinningNextValSequenceSupport,
 * so Hibernate's next-value SQL calls no_pin_next_val.
 */
package com.elverel.db.jpa.hibernate;

import org.hibernate.dialect.PostgreSQLDialect;
import org.hibernate.dialect.sequence.SequenceSupport;

public class NoPinningNextValDialect extends PostgreSQLDialect {

    @Override
    public SequenceSupport getSequenceSupport() {
        return NoPinningNextValSequenceSupport.INSTANCE;
    }
}
