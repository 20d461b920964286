package com.vallalor.loom.analyzers.providerHelpers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.DataRoleNotReadyException;
import com.vallalor.loom.analyzers.api.DataRoleSessionExpiredException;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.semanticservice.AuthenticationRuntimeException;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.List;

/**
 * Create the appropriate DomainCountProviderContainer based on the properties passed in. It uses a semantic role based container when a semantic role
 * is set, and falls back to a {@link BaseDomainCountProvider} otherwise or when that fails.
 *
 */
public class DomainCountProviderContainerCreator<T extends AbstractDomainCountProvider>
{
	private final BinnerProperties binnerProperties;
	/**
	 * Only set when building the semantic role container throws, and never reset by later calls.
	 */
	private List<AnalyzerException> errors = null;
	private final VizportalAdaptor vizportalAdaptor;

	public DomainCountProviderContainerCreator(BinnerProperties binnerProperties, VizportalAdaptor vizportalAdaptor)
	{
		this.binnerProperties = binnerProperties;
		this.vizportalAdaptor = vizportalAdaptor;
	}

	/**
	 * Never throws for a failed semantic role container; the failure goes to getErrors and a
	 * BaseDomainCountProvider over the same provider is returned instead.
	 */
	public DomainCountProviderContainer create(T domainCountProvider)
	{
		if (binnerProperties != null)
		{
			SemanticRole semanticRole = binnerProperties.getSemanticRole();
			if (semanticRole != null)
			{
				// AuthenticationRuntimeException is caught before the general Exception so it is
				// reported as session expired, not as not ready.
				try
				{
					SemanticRoleLabelDomainCountProviderContainerCreator semanticCreator = new SemanticRoleLabelDomainCountProviderContainerCreator<>(binnerProperties,
						vizportalAdaptor);
					return semanticCreator.create(domainCountProvider);
				}
				catch (AuthenticationRuntimeException ex)
				{
					// authentication failure, return data role session expired
					errors = ImmutableList.of(new DataRoleSessionExpiredException(new ServerStatusInfo(new TableauErrorCode(-1822788743), TableauErrorSource.Client,
						TableauStatusCode.UNAUTHENTICATED), ex.getCause()));
				}
				catch (Exception ex)
				{
					// any other failure, return data role not ready
					errors = ImmutableList.of(new DataRoleNotReadyException(new ServerStatusInfo(new TableauErrorCode(1837618348), TableauErrorSource.Client,
						TableauStatusCode.FAILED_PRECONDITION), ex.getCause()));
				}
			}
		}
		// Reached both when no semantic role is set and after a caught failure, so callers always
		// get a container.
		return new BaseDomainCountProvider<>(domainCountProvider);
	}

	/**
	 * Null when no failure was recorded, otherwise a single-element immutable list.
	 */
	public List<AnalyzerException> getErrors()
	{
		return errors;
	}
}
