/*
 * Holds rows written into the query itself. The builder collects a schema, the rows and the
 * connection entity, and build freezes the schema into an immutable list while keeping the rows
 * list as given. Setting the schema also registers each schema field as an entity field, which
 * keeps the inherited field map in line with the schema when the entity is built through
 * setSchema. toBuilder reopens a built entity with every value carried over.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Rows given as values in the query itself (schema and rows), beside a connection entity whose
 * session they belong to.
 */
public class DataEntity extends Entity {
    private final ImmutableList<LogicalField> schema;
    /**
     * The caller's list, not a copy: changes made to it later show through getRows.
     */
    private final List<List<Object>> rows;
    private final Entity connectionEntity;
    private final boolean addCollationCastToJoinClause;

    DataEntity(Builder b) {
        super(b);
        this.schema = ImmutableList.copyOf(b.schema);
        this.rows = b.rows;
        this.connectionEntity = b.connectionEntity;
        this.addCollationCastToJoinClause = b.addCollationCastToJoinClause;
    }

    /**
     * Named rows with the given schema beside the connection entity; a null row limit or collation
     * cast flag leaves the default.
     */
    public DataEntity(String name, List<? extends LogicalField> schema, List<List<Object>> rows,
                      Entity connectionEntity, Long rowLimit, Boolean addCollationCastToJoinClause) {
        // Boolean.TRUE.equals turns a null flag into false, while a null row limit simply stays
        // null.
        this(new Builder().setName(name).setSchema(schema).setRows(rows).setConnectionEntity(connectionEntity)
                .setRowLimit(rowLimit)
                .setAddCollationCastToJoinClause(Boolean.TRUE.equals(addCollationCastToJoinClause)));
    }

    @Override
    public Builder toBuilder() {
        return new Builder(this);
    }

    public List<LogicalField> getSchema() {
        return schema;
    }

    public List<List<Object>> getRows() {
        return rows;
    }

    public Entity getConnectionEntity() {
        return connectionEntity;
    }

    public boolean getAddCollationCastToJoinClause() {
        return addCollationCastToJoinClause;
    }

    public static class Builder extends EntityBuilder<Builder> {
        /**
         * Empty defaults, so an entity built without setSchema or setRows has an empty schema and
         * no rows.
         */
        List<LogicalField> schema = ImmutableList.of();
        List<List<Object>> rows = ImmutableList.of();
        Entity connectionEntity;
        boolean addCollationCastToJoinClause;

        public Builder() {
        }

        Builder(DataEntity entity) {
            super(entity);
            schema = entity.getSchema();
            rows = entity.getRows();
            connectionEntity = entity.getConnectionEntity();
            addCollationCastToJoinClause = entity.getAddCollationCastToJoinClause();
        }

        /** Sets the schema and makes its fields the entity's fields. */
        public Builder setSchema(List<? extends LogicalField> schema) {
            this.schema = ImmutableList.copyOf(schema);
            // Fields are added and never cleared. A second setSchema call keeps the fields of the
            // first, and a repeated name keeps the later field in the earlier field's position.
            for (LogicalField field : schema) {
                addField(field.getName(), field);
            }
            return this;
        }

        public Builder setRows(List<List<Object>> rows) { this.rows = rows; return this; }
        public Builder setConnectionEntity(Entity connectionEntity) { this.connectionEntity = connectionEntity; return this; }
        public Builder setAddCollationCastToJoinClause(boolean add) { this.addCollationCastToJoinClause = add; return this; }

        @Override
        public DataEntity build() {
            return new DataEntity(this);
        }
    }
}
