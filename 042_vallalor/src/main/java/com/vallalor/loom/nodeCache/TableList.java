/*
 * Mirrors the library Table type as a plain Jackson-bindable holder so a list of tables can be
 * kept in the node cache and rebuilt later. fromMinervaTableList copies each library table's name,
 * caption, tooltip, icon text and user-reference flag into the nested Table, and
 * toMinervaTableList builds new library tables from those fields. Field-by-field equality on the
 * nested Table and on the list lets two holders with the same tables in the same order compare
 * equal.
 */
package com.vallalor.loom.nodeCache;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This is a serializable POJO wrapper for minerva's com.elverel.minerva.utils.Table
 */
public class TableList {
    /**
     * Kept as passed to the constructor without a copy; toMinervaTableList iterates it, so it must
     * be non-null there, while equals and hashCode accept null through Objects.
     */
    private List<Table> tableList;

    public static class Table {
        private String name;
        private String caption;
        private String tooltip;
        private String icon;
        private Boolean hasUserReference;

        /**
         * Jackson builds instances through this constructor, matching each JSON property by its
         * annotated name; a missing property arrives as null, including hasUserReference, which is
         * a boxed Boolean.
         */
        @JsonCreator
        public Table(
                @JsonProperty("name") String name,
                @JsonProperty("caption") String caption,
                @JsonProperty("tooltip") String tooltip,
                @JsonProperty("icon") String icon,
                @JsonProperty("hasUserReference") Boolean hasUserReference) {
            this.name = name;
            this.caption = caption;
            this.tooltip = tooltip;
            this.icon = icon;
            this.hasUserReference = hasUserReference;
        }

        public String getName() {
            return name;
        }
        public String getCaption() {
            return caption;
        }
        public String getTooltip() {
            return tooltip;
        }
        public String getIcon() {
            return icon;
        }
        public Boolean getHasUserReference() {
            return hasUserReference;
        }

        /**
         * Compares all five fields with Objects.equals, so two tables with null in the same fields
         * are equal; hashCode hashes the same five fields to stay consistent with it.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Table)) {
                return false;
            }
            Table other = (Table) obj;
            return Objects.equals(name, other.name)
                    && Objects.equals(caption, other.caption)
                    && Objects.equals(tooltip, other.tooltip)
                    && Objects.equals(icon, other.icon)
                    && Objects.equals(hasUserReference, other.hasUserReference);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, caption, tooltip, icon, hasUserReference);
        }
    }

    @JsonCreator
    public TableList(@JsonProperty("tableList") List<Table> tableList) {
        this.tableList = tableList;
    }

    public List<Table> getTableList() {
        return tableList;
    }

    /**
     * Each library table's icon is stored as its toString text, so every source icon must be
     * non-null; the input list must be non-null as well, and an empty list gives a holder with an
     * empty list.
     */
    public static TableList fromMinervaTableList(List<com.elverel.minerva.utils.Table> minervaTableList) {
        List<Table> convertedList = new ArrayList<>();

        for (com.elverel.minerva.utils.Table minervaTable : minervaTableList) {
            convertedList.add(new Table(
                    minervaTable.getName(), minervaTable.getCaption(), minervaTable.getTooltip(), minervaTable.getIcon().toString(), minervaTable.getHasUserReference()
            ));
        }

        return new TableList(convertedList);
    }

    /**
     * Builds a new list on every call and hands the stored icon string back to the library
     * constructor, so two calls never share a list.
     */
    public List<com.elverel.minerva.utils.Table> toMinervaTableList() {
        List<com.elverel.minerva.utils.Table> convertedList = new ArrayList<>();

        for (Table t : tableList) {
            convertedList.add(new com.elverel.minerva.utils.Table(t.getName(), t.getCaption(), t.getTooltip(), t.getIcon(), t.getHasUserReference()));
        }

        return convertedList;
    }

    /**
     * Delegates to List.equals on the inner lists, which compares element by element with
     * Table.equals, so the same tables in a different order are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TableList)) {
            return false;
        }

        return Objects.equals(tableList, ((TableList) obj).tableList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tableList);
    }
}
