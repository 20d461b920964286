package com.vallalor.loom.rest.aspects;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ExtendMaestroMdcAspect {

	private final static String MDC_KEY_PREFIX = "connection_";
	private final static String MDC_KEY_SUFFIX = "_class";

	/**
	 * Runs around every endpoint method annotated with the Swagger Operation annotation.
	 */
	@Around("@annotation(io.swagger.v3.oas.annotations.Operation)")
	public Object extendMaestroMdc(ProceedingJoinPoint pjp) throws Throwable {

		//if we've added keys to the MDC, we need to remember the keys that need to be removed to ensure other users on this thread don't see stale data
		Map<String, String> addedConnectionMdcKeys = new HashMap<>();

		// Only the first argument that yields a document is used. A FlowRequestMsg whose doc is
		// null is skipped, and later arguments are still tried.
		for (Object arg : pjp.getArgs()) {
			LoomDoc loomDoc = null;
			if (arg instanceof FlowRequestMsg) {
				loomDoc = ((FlowRequestMsg)arg).getDoc();
			} else if (arg instanceof LoomDoc) {
				loomDoc = (LoomDoc)arg;
			}

			if (loomDoc != null) {
				MDC.put("document_id", loomDoc.getDocumentId());
				addedConnectionMdcKeys = this.addConnectionClassesToMdc(loomDoc);
				break;
			}
		}

		try {
			return pjp.proceed();
		} finally {
			// Removes only the connection keys that this call added.
			addedConnectionMdcKeys.keySet().forEach(MDC::remove);
		}
	}

	/**
	 * Adds driver class for SQL data sources to MDC context
	 *
	 * @param loomDoc LoomDoc
	 * @return A map of MDC keys that were added, so they can be removed later
	 */
	private Map<String, String> addConnectionClassesToMdc(final LoomDoc loomDoc) {
		final Map<String, String> addedMdcKeys = new HashMap<>();

		// A document without connections adds nothing, so the caller has nothing to remove.
		if (loomDoc == null || loomDoc.getConnections() == null) {
			return addedMdcKeys;
		}

		for (Map.Entry<String, DataConnection> entry : loomDoc.getConnections().entrySet()) {
			if (entry.getValue() instanceof SqlConnection) {
				SqlConnection sqlConnection = (SqlConnection)entry.getValue();
				String dsClass = sqlConnection.getConnectionClass();
				if (StringUtils.isNotEmpty(dsClass)) {
					// A connection keyed "abc" gives the MDC key "connection_abc_class".
					String mdcKey = MDC_KEY_PREFIX + entry.getKey() + MDC_KEY_SUFFIX;
					MDC.put(mdcKey, dsClass);
					addedMdcKeys.put(mdcKey, dsClass);
				}
			}
		}

		return addedMdcKeys;
	}
}
