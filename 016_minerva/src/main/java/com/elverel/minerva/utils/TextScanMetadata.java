package com.elverel.minerva.utils;

import java.util.List;

/** Class wrapping text scan metadata. */
public class TextScanMetadata {
    /** Constructor.
     * @param filename File name for the text scan metadata
     * @param columnDelimiter The character that separates columns
     * @param textQuoteCharacter The character that designates a quoted string
     * @param locale The locale of the text file
     * @param characterSet The character set encoding of the text file
     * @param numberOfHeaderRows The number header rows
     * @param columns The list of columns with metadata
     */
    public TextScanMetadata(String filename, String columnDelimiter, String textQuoteCharacter, String locale, String characterSet,
            int numberOfHeaderRows, List<TextScanColumnMetadata> columns) {
        m_filename = filename;
        // The delimiter and quote are Strings, not chars, so empty or multi-character values are
        // not rejected here.
        m_columnDelimiter = columnDelimiter;
        m_textQuoteCharacter = textQuoteCharacter;
        m_locale = locale;
        m_characterSet = characterSet;
        // The header row count is not range-checked; a negative value is kept.
        m_numberOfHeaderRows = numberOfHeaderRows;
        // The list reference is stored, not copied. Later changes by the caller show through
        // getColumns, and the reverse also holds.
        m_columns = columns;
    }

    /** Get the file name.
     * @return The file name of the text scan metadata
     */
    public String getFilename() {
        return m_filename;
    }

    /** Get the column delimiter.
     * @return The column delimiter of the text scan metadata
     */
    public String getColumnDelimiter() {
        return m_columnDelimiter;
    }

    /** Get the text quote character.
     * @return The text quote character of the text scan metadata
     */
    public String getTextQuoteCharacter() {
        return m_textQuoteCharacter;
    }

    /** Get the scanned locale.
     * @return The locale of the text scan metadata
     */
    public String getLocale() {
        return m_locale;
    }

    /** Get the scanned characterset.
     * @return The character set of the text scan metadata
     */
    public String getCharacterSet() {
        return m_characterSet;
    }

    /** Get the scanned number of header rows.
     * @return The number of header rows of the text scan metadata
     */
    public int getNumberHeaderRows() {
        return m_numberOfHeaderRows;
    }

    /** Get the scanned table columns.
     * @return The list of columns with metadata
     */
    public List<TextScanColumnMetadata> getColumns() {
        // Returns the stored list itself, so modifying it changes this metadata.
        return m_columns;
    }

    private String m_filename;
    private String m_columnDelimiter;
    private String m_textQuoteCharacter;
    private String m_locale;
    private String m_characterSet;
    private int m_numberOfHeaderRows;

    private List<TextScanColumnMetadata> m_columns;
}
