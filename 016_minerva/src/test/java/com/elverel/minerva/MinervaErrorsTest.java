/*
 * Checks that engine failures reach the caller as the client's typed exceptions, each carrying the
 * code the engine reported. The cases are a missing CSV file, a connection class with no driver,
 * SQL on an unknown table, an unknown session id and an unlicensed trial activation. All calls go
 * through the fixture's session and engine.
 */
package com.elverel.minerva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elverel.minerva.exceptions.DataSourceException;
import com.elverel.minerva.exceptions.LicenseException;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.exceptions.SessionNotFoundException;
import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.vallalor.minerva.protobuf.ConnectionErrorCode;
import com.vallalor.minerva.protobuf.LicensingErrorCode;
import com.vallalor.minerva.protobuf.MinervaDataSource;
import com.vallalor.minerva.protobuf.MinervaQuery;
import com.vallalor.minerva.protobuf.MinervaQueryType;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MinervaErrorsTest extends EngineFixture {
    @Test
    void engineErrorsReachTheCallerAsTheMappedExceptionsWithTheirCodes() {
        // A textscan connection to a file that is absent from the temporary folder gives a general
        // connection error, and its status marks the data source as not found.
        DataSourceException missing = assertThrows(DataSourceException.class,
                () -> client.connectToServer(session, "c1", textConnection("missing.csv"), true, null));
        assertEquals(ConnectionErrorCode.ConnectionGeneral, missing.getConnectionErrorCode());
        assertEquals(TableauErrorSource.DataSource, missing.getServerStatusInfo().getTableauErrorSource());
        assertEquals(TableauStatusCode.NOT_FOUND, missing.getServerStatusInfo().getTableauStatusCode());

        Map<String, String> odbc = textConnection("orders.csv");
        // Only the class changes, to genericodbc; the folder and file name stay the same, so the
        // NoDriver code comes from the class alone.
        odbc.put("class", "genericodbc");
        assertEquals(ConnectionErrorCode.NoDriver, assertThrows(DataSourceException.class,
                () -> client.connectToServer(session, "c2", odbc, true, null)).getConnectionErrorCode());

        MinervaQuery badSql = MinervaQuery.newBuilder().setQueryTextType(MinervaQueryType.MINERVA_QUERY_TYPE_SQL_STRING)
                .setQueryText("SELECT * FROM nowhere").build();
        // The result callback does nothing because the query throws before any rows arrive; the
        // chunk size of 10 and the empty attribute map play no part.
        MinervaRuntimeException sql = assertThrows(MinervaRuntimeException.class, () -> client.runQuery(session, badSql,
                MinervaDataSource.getDefaultInstance(), 10, new HashMap<>(), null, root -> { }));
        // H2's code for an unknown table, as the engine reported it
        assertEquals(42104, sql.getServerStatusInfo().getTableauErrorCode().getUniqueThrowPointCode());
        assertEquals(TableauStatusCode.INVALID_ARGUMENT, sql.getServerStatusInfo().getTableauStatusCode());

        // The session is built on the client with an id the engine never issued, so no initSession
        // call stands behind it.
        MinervaSession unknown = new MinervaSession(null, new HashMap<>());
        unknown.setId("no-such-session");
        assertThrows(SessionNotFoundException.class, () -> client.createCacheDatabase(unknown));

        assertEquals(LicensingErrorCode.Unlicensed,
                assertThrows(LicenseException.class, client::activateTrialDesktop).getLicensingErrorCode());
    }
}
