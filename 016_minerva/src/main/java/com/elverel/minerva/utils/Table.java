package com.elverel.minerva.utils;

import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

/** Class wrapping a table. */
public class Table {
    /** Constructor.
     * @param name Name of the table
     * @param caption Caption of the table
     * @param tooltip Tooltip of the table
     * @param icon Icon of the table
     * @param hasUserReference Flag indicating whether the table has a user reference
     */
    public Table(String name, String caption, String tooltip, String icon, Boolean hasUserReference) {
        m_name = name;
        m_caption = caption;
        m_tooltip = tooltip;
        // convertIcon throws for any string it does not recognise, so an unknown icon makes
        // construction fail; a null icon throws NullPointerException from the string switch.
        m_icon = convertIcon(icon);
        // hasUserReference is boxed and stored as given, so getHasUserReference may return null.
        m_hasUserReference = hasUserReference;
    }

    /** Pill icon for a table. */
    public enum TablePillIcon {
        ListItem,
        Sheet,
        FoundTable,
        NamedRange,
        StoredProcedure
    }

    /**
     * Matching is exact and case-sensitive against the constant names. A new TablePillIcon
     * constant needs its own case here, or tables using it cannot be constructed.
     */
    private TablePillIcon convertIcon(String icon) {
        switch (icon) {
            case "ListItem":
                return TablePillIcon.ListItem;
            case "FoundTable":
                return TablePillIcon.FoundTable;
            case "NamedRange":
                return TablePillIcon.NamedRange;
            case "Sheet":
                return TablePillIcon.Sheet;
            case "StoredProcedure":
                return TablePillIcon.StoredProcedure;
        }

        throw new MinervaRuntimeException("Unknown Table Pill Icon", new ServerStatusInfo(new TableauErrorCode(144951504),
                TableauErrorSource.System, TableauStatusCode.INVALID_ARGUMENT));
    }

    /** Get the name for the table.
     * @return Name of the table
     */
    public String getName() {
        return m_name;
    }

    /** Get the caption for the table.
     * @return Caption of the table
     */
    public String getCaption() {
        return m_caption;
    }

    /** Get the tooltip for the table.
     * @return Tooltip of the table
     */
    public String getTooltip() {
        return m_tooltip;
    }

    /** Get the icon for the table.
     * @return Icon of the table
     */
    public TablePillIcon getIcon() {
        return m_icon;
    }

    /** Get the flag indicating whether the table has a user reference.
     * @return Whether the table has a user reference
     */
    public Boolean getHasUserReference() {
        return m_hasUserReference;
    }

    private String m_name;
    private String m_caption;
    private String m_tooltip;
    private TablePillIcon m_icon;
    private Boolean m_hasUserReference;
}
