package com.elverel.db.connectionpool.monitoring;

import java.sql.Connection;
import java.sql.SQLException;

/** This is a functional interface to
  * preserve the behavior of SQLExceptions thrown by a data source.
  */
@FunctionalInterface
public interface IConnectionSupplierFn {

    /**
     * @return a database connection.
     * @throws SQLException if the connection cannot be obtained.
     */
    Connection get() throws SQLException;

}
