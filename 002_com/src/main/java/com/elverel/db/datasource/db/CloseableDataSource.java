/*
 * A Spring DelegatingDataSource that forwards all DataSource calls to its target and, on close,
 * runs one supplied action, logging any exception instead of throwing it.
 */
package com.elverel.db.datasource.db;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class CloseableDataSource extends DelegatingDataSource implements AutoCloseable {

    private static final Logger S_LOGGER = LoggerFactory.getLogger(CloseableDataSource.class);

    private Runnable m_close;

    public CloseableDataSource(DataSource targetDataSource, Runnable onClose) {
        super(targetDataSource);
        m_close = onClose;
    }

    @Override
    public void close() {
        try {
            m_close.run();
        } catch (Exception e) {
            S_LOGGER.warn("An exception occurred running the data source close action", e);
        }
    }

}
