/*
 * Builds physical models for tables in the Extract schema of a Hyper database. A static flag, set
 * once through useTransient, decides whether the four-argument form marks the database transient.
 * The five-argument form lets callers choose that themselves. Optional attributes are added only
 * when they apply: tds-file when a path is given, output-to-hyper-file for outputs and transient
 * for transient databases.
 */
package com.vallalor.loom.connection;

import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.ConnectionBuilder;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModelBuilder;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;

/**
 * Connections to Hyper databases. The program says once at start whether its Hyper storage is
 * transient (a SaaS flow editor) or kept.
 */
public class HyperConnection {
    /** Connection class (and name) of a Hyper database. */
    public static final String HYPER_CONN_CLASS = "hyper";
    /** Connection attribute holding the path of the data source (.tds) file written beside an output. */
    private static final String TDS_FILE_ATTRIBUTE = "tds-file";

    /**
     * volatile, so a value set by useTransient on one thread is seen by all threads. It is false
     * until useTransient is called.
     */
    private static volatile boolean transientStorage;

    public static void useTransient(boolean useTransient) {
        transientStorage = useTransient;
    }

    /** The table [Extract].[tableName] of the Hyper database dbname, kept or transient as the program's storage is. */
    public static PhysicalModel getConnectionForHyper(String tableName, String tdsPath, String dbname, boolean forOutput) {
        // The flag is read on each call, so calling useTransient later affects only connections
        // built after it.
        return getConnectionForHyper(tableName, tdsPath, dbname, forOutput, transientStorage);
    }

    /**
     * The table [Extract].[tableName] of the Hyper database dbname.
     *
     * @param tdsPath   the data source file written beside an output, or null
     * @param forOutput whether the flow writes the database (else it reads it)
     * @param transientDb whether the database lives only as long as the engine's session
     */
    public static PhysicalModel getConnectionForHyper(String tableName, String tdsPath, String dbname, boolean forOutput,
                                                      boolean transientDb) {
        // The schema is always Extract. The table name is used both as the caption and as the
        // tablename attribute.
        ConnectionBuilder builder = Connection.builder()
            .setName(HYPER_CONN_CLASS)
            .setCaption(tableName)
            .setConnectionAttribute("class", HYPER_CONN_CLASS)
            .setConnectionAttribute("dbname", dbname)
            .setConnectionAttribute("schema", "Extract")
            .setConnectionAttribute("tablename", tableName);
        // With a null path, the attribute is left out instead of being set to null.
        if (tdsPath != null) {
            builder.setConnectionAttribute(TDS_FILE_ATTRIBUTE, tdsPath);
        }
        // When reading (forOutput false), the attribute is absent, not set to "no".
        if (forOutput) {
            builder.setConnectionAttribute("output-to-hyper-file", "yes");
        }
        // When transientDb is false, the attribute is absent, not set to "no".
        if (transientDb) {
            builder.setConnectionAttribute("transient", "yes");
        }
        // The relation is named after the table and points to [Extract].[tableName]. For example,
        // "Orders" gives [Extract].[Orders].
        return new PhysicalModelBuilder()
            .setConnection(builder.build())
            .setRelation(TableRelation.builder(tableName).setTable("[Extract].[" + tableName + "]").build())
            .build();
    }
}
