/*
 * Builds the physical model for reading a data engine extract file. The connection has class and
 * name "dataengine", the extract path as dbname, and the .tds path as tds-file. Its relation is
 * the fixed table Extract in schema Extract.
 */
package com.vallalor.loom.connection;

import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModelBuilder;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;

/**
 * Connections to data engine extract (.tde) files, the extract format of servers that take no
 * Hyper extracts.
 */
public class DataEngineConnection {
    /** Connection class (and name) of a data engine extract. */
    public static final String DATA_ENGINE_CONN_CLASS = "dataengine";
    private static final String TABLE_NAME = "Extract";

    /** The table [Extract].[Extract] of the extract file written by an output, with its data source (.tds) file. */
    public static PhysicalModel getConnectionForTdeFile(String extractPath, String tdsPath) {
        // Both the name and the class are "dataengine", and the table name is always Extract,
        // whatever the file holds.
        Connection connection = Connection.builder()
            .setName(DATA_ENGINE_CONN_CLASS)
            .setCaption(TABLE_NAME)
            .setConnectionAttribute("class", DATA_ENGINE_CONN_CLASS)
            .setConnectionAttribute("dbname", extractPath)
            .setConnectionAttribute("tablename", TABLE_NAME)
            .setConnectionAttribute("tds-file", tdsPath)
            .build();
        // The relation is named Extract and points to the qualified table [Extract].[Extract],
        // with schema and table both Extract.
        return new PhysicalModelBuilder()
            .setConnection(connection)
            .setRelation(TableRelation.builder(TABLE_NAME).setTable("[Extract].[" + TABLE_NAME + "]").build())
            .build();
    }
}
