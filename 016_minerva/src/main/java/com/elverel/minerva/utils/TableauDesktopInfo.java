package com.elverel.minerva.utils;

/** Class wrapping the version information for Tableau. */
public class TableauDesktopInfo {
    /** Constructor.
     * @param path Path to the Tableau executable
     * @param release Release number of the desktop
     * @param year Release year
     * @param datestamp Datestamp for the release
     * @param timestamp Timestamp for the release
     */
    public TableauDesktopInfo(String path, long release, long year, long datestamp, long timestamp) {
        // Values are stored without checks. Only the path can be null; the version parts are
        // primitive longs.
        m_tableauPath = path;
        m_versionRelease = release;
        m_versionYear = year;
        m_versionDatestamp = datestamp;
        m_versionTimestamp = timestamp;
    }

    /** Get the location of the tableau executable.
     * @return Full path to the tableau executable
     */
    public String getTableauPath() {
        return m_tableauPath;
    }

    /** Get the release number of the Tableau release.
     * @return Release number of the tableau release
     */
    public long getRelease() {
        return m_versionRelease;
    }

    /** Get the year of the Tableau release.
     * @return Year of the tableau release
     */
    public long getYear() {
        return m_versionYear;
    }

    /** Get the datestamp of the Tableau release.
     * @return Datestamp of the tableau release
     */
    public long getDatestamp() {
        return m_versionDatestamp;
    }

    /** Get the timestamp of the Tableau release.
     * @return Timestamp of the tableau release
     */
    public long getTimestamp() {
        return m_versionTimestamp;
    }

    /**
     * There are no setters, so these values change only through the constructor.
     */
    private String m_tableauPath;
    private long m_versionRelease;
    private long m_versionYear;
    private long m_versionDatestamp;
    private long m_versionTimestamp;
}
