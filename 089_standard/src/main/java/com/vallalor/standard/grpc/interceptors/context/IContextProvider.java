package com.vallalor.standard.grpc.interceptors.context;

import io.grpc.Context;
import io.grpc.Metadata;

import java.io.IOException;

/**
 * Each provider receives the context returned by the previous one, so an implementation should
 * extend parentContext rather than replace it.
 */
public interface IContextProvider {

  /**
   * Read the context from request and add it as grpc Context.
   *
   * @param headers            Current headers
   * @param parentContext      Parent context
   * @return New context updated with new details
   * @throws IOException If context cannot be read check if the error should be thrown or whether it should be used with
   *                     default context
   */
  Context readFromHeaders(Metadata headers, Context parentContext) throws IOException;

  /**
   * Write required information to the Headers.
   * @param headers Current headers
   */
  void writeToHeaders(Metadata headers);
}
