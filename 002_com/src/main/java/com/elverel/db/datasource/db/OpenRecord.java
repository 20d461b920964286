package com.elverel.db.datasource.db;

/**
 * Records a connection open attempt: its time and whether it succeeded.
 */
class OpenRecord {
    /**
     * The value is always set from a primitive in the constructor. It can only be null if a caller
     * assigns this public field.
     */
    public Double m_timeInMs;
    public boolean m_success;

    /**
     * @return the recorded time in milliseconds
     */
    public Double getTimeInMs() {
        return m_timeInMs;
    }

    /**
     * @return true if connection open succeeded, false if it failed
     */
    public boolean isSuccess() {
        return m_success;
    }

    public OpenRecord(double timeInMs, boolean success) {
        m_timeInMs = timeInMs;
        m_success = success;
    }
}
