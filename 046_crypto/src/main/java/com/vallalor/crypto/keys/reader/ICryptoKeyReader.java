/*
 * Contract for fetching key material with its algorithm and id: the active key, or one looked up
 * by id.
 */
package com.vallalor.crypto.keys.reader;

import com.vallalor.crypto.keys.CryptoMetaData;

import java.io.IOException;
import java.util.UUID;

public interface ICryptoKeyReader {

  CryptoMetaData getActiveMetaData() throws IOException;

  CryptoMetaData getMetaData(UUID keyId) throws IOException;
}
