/*
 * A single method returning the IArchiver for all registered SOS types.
 */
package com.elverel.sos;

/**
 * Hands out the archiver of all registered SOS types.
 */
public interface IArchiverFactory {
  IArchiver getArchiver();
}
