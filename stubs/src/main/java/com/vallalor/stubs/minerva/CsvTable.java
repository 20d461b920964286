package com.vallalor.stubs.minerva;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvException;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Minerva engine stand-in (see MinervaEngineStub): one CSV file (or a database table) read into memory, each
 * column typed by its values (boolean, integer, real, date, datetime, else text; an empty field
 * is null), and loaded into a table of the session's H2 database.
 */
final class CsvTable {
    /** Named as TextScanColumnMetadata.DataType names them. */
    enum ColumnType { Integer, Real, String, DateTime, Boolean, Date }

    private static final ColumnType[] CANDIDATES = {
        ColumnType.Boolean, ColumnType.Integer, ColumnType.Real, ColumnType.Date, ColumnType.DateTime};
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd['T'][' ']HH:mm[:ss][.SSSSSS][.SSS]");

    final List<String> columnNames = new ArrayList<>();
    final List<ColumnType> columnTypes = new ArrayList<>();
    final List<String[]> rows = new ArrayList<>();

    static CsvTable read(Path file, char separator, char quote, Charset charset, int headerRows) throws IOException {
        CsvTable table = new CsvTable();
        List<String[]> lines;
        try (Reader reader = Files.newBufferedReader(file, charset);
             CSVReader csv = new CSVReaderBuilder(reader)
                     .withCSVParser(new CSVParserBuilder().withSeparator(separator).withQuoteChar(quote).build())
                     .build()) {
            lines = csv.readAll();
        } catch (CsvException e) {
            throw new IOException("Cannot parse " + file + ": " + e.getMessage(), e);
        }
        int width = lines.stream().mapToInt(l -> l.length).max().orElse(0);
        String[] header = headerRows > 0 && !lines.isEmpty() ? lines.get(headerRows - 1) : new String[0];
        for (int c = 0; c < width; c++) {
            table.columnNames.add(c < header.length && !header[c].isBlank() ? header[c].trim() : "F" + (c + 1));
        }
        for (String[] line : lines.subList(Math.min(headerRows, lines.size()), lines.size())) {
            if (line.length == 1 && line[0].isEmpty()) {
                continue;
            }
            String[] row = new String[width];
            for (int c = 0; c < width; c++) {
                row[c] = c < line.length && !line[c].isEmpty() ? line[c] : null;
            }
            table.rows.add(row);
        }
        for (int c = 0; c < width; c++) {
            table.columnTypes.add(inferType(table.rows, c));
        }
        return table;
    }

    /** The rows of a query's result, each column typed by its values as a CSV file's are. */
    static CsvTable of(ResultSet result) throws SQLException {
        CsvTable table = new CsvTable();
        int width = result.getMetaData().getColumnCount();
        for (int c = 1; c <= width; c++) {
            table.columnNames.add(result.getMetaData().getColumnLabel(c));
        }
        while (result.next()) {
            String[] row = new String[width];
            for (int c = 0; c < width; c++) {
                row[c] = result.getString(c + 1);
            }
            table.rows.add(row);
        }
        for (int c = 0; c < width; c++) {
            table.columnTypes.add(inferType(table.rows, c));
        }
        return table;
    }

    private static ColumnType inferType(List<String[]> rows, int column) {
        boolean any = false;
        for (ColumnType candidate : CANDIDATES) {
            boolean fits = true;
            for (String[] row : rows) {
                if (row[column] != null) {
                    any = true;
                    if (parse(candidate, row[column]) == null) {
                        fits = false;
                        break;
                    }
                }
            }
            if (fits && any) {
                return candidate;
            }
        }
        return ColumnType.String;
    }

    /** The value as the column type's Java value, or null when the text is not of that type. */
    static Object parse(ColumnType type, String text) {
        String value = text.trim();
        try {
            switch (type) {
                case Boolean:
                    return "true".equalsIgnoreCase(value) ? Boolean.TRUE : "false".equalsIgnoreCase(value) ? Boolean.FALSE : null;
                case Integer:
                    return Long.parseLong(value);
                case Real:
                    double d = Double.parseDouble(value);
                    return Double.isFinite(d) ? d : null;
                case Date:
                    return LocalDate.parse(value);
                case DateTime:
                    return LocalDateTime.parse(value, DATE_TIME);
                default:
                    return text;
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sqlType(ColumnType type) {
        switch (type) {
            case Boolean: return "BOOLEAN";
            case Integer: return "BIGINT";
            case Real: return "DOUBLE PRECISION";
            case Date: return "DATE";
            case DateTime: return "TIMESTAMP";
            default: return "VARCHAR";
        }
    }

    /** Creates schema.table (replacing an earlier one) and inserts every row. */
    void load(Connection db, String schema, String table) throws SQLException {
        String name = quote(schema) + "." + quote(table);
        StringBuilder create = new StringBuilder("CREATE TABLE ").append(name).append(" (");
        StringBuilder insert = new StringBuilder("INSERT INTO ").append(name).append(" VALUES (");
        for (int c = 0; c < columnNames.size(); c++) {
            create.append(c == 0 ? "" : ", ").append(quote(columnNames.get(c))).append(' ').append(sqlType(columnTypes.get(c)));
            insert.append(c == 0 ? "?" : ", ?");
        }
        try (Statement st = db.createStatement()) {
            st.execute("CREATE SCHEMA IF NOT EXISTS " + quote(schema));
            st.execute("DROP TABLE IF EXISTS " + name);
            st.execute(create.append(')').toString());
        }
        try (PreparedStatement ps = db.prepareStatement(insert.append(')').toString())) {
            for (String[] row : rows) {
                for (int c = 0; c < row.length; c++) {
                    ps.setObject(c + 1, row[c] == null ? null : parse(columnTypes.get(c), row[c]));
                }
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }
}
