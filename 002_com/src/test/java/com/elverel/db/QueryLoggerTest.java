/*
 * Checks that with the query logger enabled, statements run through the workgroup data source show
 * up in QueryLogger's log output with their SQL and bound parameters. The test creates a fresh
 * database and its settings, then attaches an in-memory logback appender to the QueryLogger logger
 * before the context starts. It runs one parameterised query and one plain statement, closes the
 * context and detaches the appender. It then searches the captured formatted messages for both
 * statements.
 */
package com.elverel.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.annotations.Features;
import com.elverel.db.annotations.ImportDataSourceConfiguration;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;
import com.elverel.db.testsupport.WorkgroupTestBeans;
import com.elverel.jdbcquerylogger.QueryLogger;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * With jdbcquerylogger.* on, the statements run on the workgroup data source are logged with their
 * SQL and parameters.
 */
class QueryLoggerTest {

    /**
     * Smallest configuration that gives a workgroup data source: basic transactions plus the beans
     * the test supplies for that configuration.
     */
    @Configuration
    @ImportDataSourceConfiguration(features = Features.BASIC_TX)
    @Import(WorkgroupTestBeans.class)
    static class Config {
    }

    @Test
    void logsTheStatementsRun() {
        LocalPostgres pg = LocalPostgres.get();
        pg.createDatabase("wg_qlog", "wg_qlog_app", "qlog-secret");
        Map<String, Object> settings = WorkgroupSettings.of(pg, "wg_qlog_app", "qlog-secret");
        settings.put(WorkgroupTestBeans.DATABASE, "wg_qlog");
        settings.put("jdbcquerylogger.enabled", true);
        settings.put("jdbcquerylogger.logsqlenabled", true);

        // The cast holds only while logback is the SLF4J binding on the test classpath. The
        // appender is added before the context starts, so statements run during startup are
        // captured too.
        Logger logger = (Logger) LoggerFactory.getLogger(QueryLogger.class);
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        logger.addAppender(appender);
        try (AnnotationConfigApplicationContext context = WorkgroupTestBeans.start(settings, Config.class)) {
            JdbcTemplate jdbc = new JdbcTemplate(context.getBean("workgroupDataSource", DataSource.class));
            assertEquals(42, jdbc.queryForObject("SELECT ?::int * 2", Integer.class, 21));
            jdbc.execute("SELECT 'plain statement'");
        } finally {
            // Detaching in finally stops the appender from collecting events after this test, even
            // when the context fails to start or an assertion inside throws.
            logger.detachAppender(appender);
        }
        List<String> lines = appender.list.stream().map(ILoggingEvent::getFormattedMessage).toList();
        // The parameterised query must appear as an executeQuery line carrying both its SQL and
        // the bound value 21. On failure, all captured lines are printed to show what was logged
        // instead.
        assertTrue(lines.stream().anyMatch(l -> l.contains("executeQuery") && l.contains("sql:{SELECT ?::int * 2}")
            && l.contains("parameters:{21}")), lines.toString());
        assertTrue(lines.stream().anyMatch(l -> l.contains("sql:{SELECT 'plain statement'}")), lines.toString());
    }
}
