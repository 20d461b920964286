/*
 * Builds connection descriptions for a text-scan (CSV) connection class.
 * getConnectionForCsvFileOutput wraps the connection from getOutputConnection in a physical model
 * with a table relation, so both share the same name and table. getNativeApiConnection instead
 * points at an existing file by its directory and file name. All methods are static and keep no
 * state.
 */
package com.vallalor.loom.connection;

import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.ConnectionBuilder;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModelBuilder;
import com.vallalor.loom.lang.api.physicalmodel.Relation;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;

import java.io.File;

public class CsvConnection {

    /** Connection class used for text scan (csv) connection */
    public static final String CSV_CONN_CLASS = "textscan";

    /**
     * Set only when the caller passes a non-empty separator; otherwise the output connection has
     * no separator attribute at all.
     */
    public static final String OUTPUT_FIELD_SEPARATOR_ATTR = "output-field-separator";

    private static final String CSV_OUTPUT_NAME_LITERAL = "csvOutput";
    private static final String CSV_NATIVE_API_NAME_LITERAL = "csvMetadata";

    public static PhysicalModel getConnectionForCsvFileOutput(String dbname) {
        // Passing null leaves the separator attribute off.
        return getConnectionForCsvFileOutput(dbname, null);
    }

    public static PhysicalModel getConnectionForCsvFileOutput(String dbname, String fieldSeparator) {
        String schemaName = "Extract";
        String tableName = "Extract";
        String nodeName = "csvOutput";

        // The table is bracket-quoted as schema then table, so "Extract" and "Extract" give
        // "[Extract].[Extract]"; the relation uses the connection's name "csvOutput".
        Relation relation = TableRelation.builder(nodeName).setTable("[" + schemaName + "].[" + tableName + "]").build();

        return new PhysicalModelBuilder()
           .setConnection(getOutputConnection(dbname, fieldSeparator))
           .setRelation(relation)
           .build();
    }

    public static Connection getOutputConnection(String dbname, String fieldSeparator) {
        String schemaName = "Extract";
        String tableName = "Extract";
        String nodeName = "csvOutput";

        ConnectionBuilder builder = Connection.builder()
                .setName(nodeName)
                .setCaption(nodeName)
                .setConnectionAttribute("class", CSV_CONN_CLASS)
                .setConnectionAttribute("dbname", dbname)
                .setConnectionAttribute("schema", schemaName)
                .setConnectionAttribute("tablename", tableName)
                .setConnectionAttribute("output-to-csv-file", "yes");
        // null and "" are treated alike, and both leave the attribute unset.
        if (fieldSeparator != null && !fieldSeparator.isEmpty()) {
            builder.setConnectionAttribute(OUTPUT_FIELD_SEPARATOR_ATTR, fieldSeparator);
        }

        return builder.build();
    }

    public static Connection getNativeApiConnection(File p) {
        // For "/data/in/sales.csv" this gives directory "/data/in" and filename "sales.csv"; for a
        // bare name like "sales.csv", getParent returns null and that null is passed on as the
        // directory attribute.
        String directory = p.getParent();
        String name = p.getName();
        String nodeName = "csvMetadata";

        ConnectionBuilder builder = Connection.builder()
                .setName(nodeName)
                .setCaption(nodeName)
                .setConnectionAttribute("class", CSV_CONN_CLASS)
                .setConnectionAttribute("directory", directory)
                .setConnectionAttribute("filename", name);

        return builder.build();
    }
}
