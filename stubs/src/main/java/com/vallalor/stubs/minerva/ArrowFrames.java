package com.vallalor.stubs.minerva;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.apache.arrow.memory.BufferAllocator;
import org.apache.arrow.vector.BigIntVector;
import org.apache.arrow.vector.BitVector;
import org.apache.arrow.vector.DateDayVector;
import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.Float8Vector;
import org.apache.arrow.vector.TimeStampMicroVector;
import org.apache.arrow.vector.VarCharVector;
import org.apache.arrow.vector.VectorSchemaRoot;
import org.apache.arrow.vector.VectorUnloader;
import org.apache.arrow.vector.ipc.WriteChannel;
import org.apache.arrow.vector.ipc.message.ArrowRecordBatch;
import org.apache.arrow.vector.ipc.message.MessageSerializer;
import org.apache.arrow.vector.types.DateUnit;
import org.apache.arrow.vector.types.FloatingPointPrecision;
import org.apache.arrow.vector.types.TimeUnit;
import org.apache.arrow.vector.types.pojo.ArrowType;
import org.apache.arrow.vector.types.pojo.Field;
import org.apache.arrow.vector.types.pojo.FieldType;
import org.apache.arrow.vector.types.pojo.Schema;

/**
 * Part of the Minerva engine stand-in (see MinervaEngineStub): table-shaped answers as Arrow IPC
 * stream bytes. Text is Utf8, integers Int64, reals Float64, booleans Bool, dates Date(DAY),
 * datetimes Timestamp(MICROSECOND).
 */
final class ArrowFrames {
    private ArrowFrames() {
    }

    static Field text(String name) {
        return Field.nullable(name, ArrowType.Utf8.INSTANCE);
    }

    static Field bigInt(String name) {
        return Field.nullable(name, new ArrowType.Int(64, true));
    }

    static Field bool(String name) {
        return Field.nullable(name, ArrowType.Bool.INSTANCE);
    }

    /** A column's JDBC type; a whole-number NUMERIC (H2's sum of integers) is a BIGINT. */
    static int sqlType(ResultSetMetaData meta, int column) throws SQLException {
        return meta.getColumnType(column) == Types.NUMERIC && meta.getScale(column) == 0
            && "NUMERIC".equals(meta.getColumnTypeName(column)) ? Types.BIGINT : meta.getColumnType(column);
    }

    /** The Arrow field for a JDBC column type. */
    static Field forSqlType(String name, int sqlType) {
        switch (sqlType) {
            case Types.BOOLEAN:
            case Types.BIT:
                return bool(name);
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return bigInt(name);
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return new Field(name, FieldType.nullable(new ArrowType.FloatingPoint(FloatingPointPrecision.DOUBLE)), null);
            case Types.DATE:
                return new Field(name, FieldType.nullable(new ArrowType.Date(DateUnit.DAY)), null);
            case Types.TIMESTAMP:
                return new Field(name, FieldType.nullable(new ArrowType.Timestamp(TimeUnit.MICROSECOND, null)), null);
            default:
                return text(name);
        }
    }

    /** Sets one cell; null sets the cell null. */
    static void set(FieldVector vector, int row, Object value) {
        if (value == null) {
            vector.setNull(row);
        } else if (vector instanceof BitVector) {
            ((BitVector) vector).setSafe(row, (Boolean) value ? 1 : 0);
        } else if (vector instanceof BigIntVector) {
            ((BigIntVector) vector).setSafe(row, ((Number) value).longValue());
        } else if (vector instanceof Float8Vector) {
            ((Float8Vector) vector).setSafe(row, ((Number) value).doubleValue());
        } else if (vector instanceof DateDayVector) {
            ((DateDayVector) vector).setSafe(row, (int) ((LocalDate) value).toEpochDay());
        } else if (vector instanceof TimeStampMicroVector) {
            LocalDateTime t = (LocalDateTime) value;
            ((TimeStampMicroVector) vector).setSafe(row,
                    ChronoUnit.MICROS.between(LocalDateTime.ofEpochSecond(0, 0, ZoneOffset.UTC), t));
        } else {
            ((VarCharVector) vector).setSafe(row, value.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The root's rows as stream bytes, the schema message first when asked. */
    static byte[] encode(VectorSchemaRoot root, boolean withSchema) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            WriteChannel channel = new WriteChannel(Channels.newChannel(out));
            if (withSchema) {
                MessageSerializer.serialize(channel, root.getSchema());
            }
            if (root.getRowCount() > 0) {
                try (ArrowRecordBatch batch = new VectorUnloader(root).getRecordBatch()) {
                    MessageSerializer.serialize(channel, batch);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A whole small table (metadata answers): schema and one batch. */
    static byte[] table(BufferAllocator allocator, List<Field> fields, List<Object[]> rows) {
        try (VectorSchemaRoot root = VectorSchemaRoot.create(new Schema(fields), allocator)) {
            root.allocateNew();
            for (int r = 0; r < rows.size(); r++) {
                for (int c = 0; c < fields.size(); c++) {
                    set(root.getVector(c), r, rows.get(r)[c]);
                }
            }
            root.setRowCount(rows.size());
            return encode(root, true);
        }
    }

    /** Reads a result set in chunks into one reused root. */
    static final class ResultSetChunks implements AutoCloseable {
        private final ResultSet m_rs;
        private final VectorSchemaRoot m_root;
        private final int[] m_types;

        ResultSetChunks(ResultSet rs, BufferAllocator allocator) throws SQLException {
            m_rs = rs;
            ResultSetMetaData meta = rs.getMetaData();
            List<Field> fields = new ArrayList<>();
            m_types = new int[meta.getColumnCount()];
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                m_types[c - 1] = sqlType(meta, c);
                fields.add(forSqlType(meta.getColumnLabel(c), m_types[c - 1]));
            }
            m_root = VectorSchemaRoot.create(new Schema(fields), allocator);
        }

        /** Fills the root with up to max rows; returns how many. */
        int next(int max) throws SQLException {
            m_root.allocateNew();
            int row = 0;
            while (row < max && m_rs.next()) {
                for (int c = 0; c < m_types.length; c++) {
                    set(m_root.getVector(c), row, value(c + 1, m_types[c]));
                }
                row++;
            }
            m_root.setRowCount(row);
            return row;
        }

        byte[] encode(boolean withSchema) {
            return ArrowFrames.encode(m_root, withSchema);
        }

        private Object value(int column, int sqlType) throws SQLException {
            Object value;
            switch (forSqlType("", sqlType).getType().getTypeID()) {
                case Bool: value = m_rs.getBoolean(column); break;
                case Int: value = m_rs.getLong(column); break;
                case FloatingPoint: value = m_rs.getDouble(column); break;
                case Date: value = m_rs.getObject(column, LocalDate.class); break;
                case Timestamp: value = m_rs.getObject(column, LocalDateTime.class); break;
                default: value = m_rs.getString(column);
            }
            return m_rs.wasNull() ? null : value;
        }

        @Override
        public void close() {
            m_root.close();
        }
    }
}
