/*
 * Creates the listening transport for a Thrift server on a given port. It chooses mutual TLS or
 * plain TCP by the config's mTLS feature flag, which is read on each call. On the TLS path, key
 * and trust store settings come from the same config through ThriftSecurityParamReader.
 */
package com.elverel.service.thrift;

import com.google.common.base.Throwables;
import com.vallalor.core.config.IAppConfig;
import com.elverel.service.thrift.util.ThriftSecurityParamReader;

import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThriftServerTransportFactory
{
	private static final Logger S_LOGGER = LoggerFactory.getLogger(ThriftServerTransportFactory.class);
	private final IAppConfig m_appConfig;

	public ThriftServerTransportFactory(IAppConfig config)
	{
		m_appConfig = config;
	}

	public TServerTransport getThriftServerTransport(int port) throws TTransportException
	{
		TServerTransport serverTransport;

		if (m_appConfig.getBool(ThriftConstants.THRIFT_MTLS_FEATURE_FLAG))
		{
			S_LOGGER.debug("Creating encrypted Thrift server transport");
			final TSSLTransportFactory.TSSLTransportParameters security = new ThriftSecurityParamReader()
					.getServerSecurityParams(m_appConfig);
			try
			{
				S_LOGGER.debug("Binding secure Thrift on all ifaces: {}", port);
				// A client timeout of 0 and a null bind address, so the socket listens on all
				// interfaces.
				serverTransport = TSSLTransportFactory.getServerSocket(port, 0, null, security);
			} catch (Exception e)
			{
				// Unchecked exceptions pass through unchanged, and checked ones are wrapped. A
				// TTransportException therefore reaches callers as such only from the plain path.
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		}
		else
		{
			S_LOGGER.debug("Creating non-encrypted Thrift server transport");
			serverTransport = new TServerSocket(port);
		}
		
		return serverTransport;
	}
	
}
