/*
 * Turns the attributes of the ImportDataSourceConfiguration annotation on the importing class into
 * the configuration class names Spring should import. The workgroup and read-replica data source
 * configs are added for every feature set. HIBERNATE_AND_TX and BASIC_TX then add a
 * transaction-management class chosen by the advice mode, followed by their own configuration,
 * while NONE adds nothing more.
 */
package com.elverel.db.annotations;

import com.elverel.db.config.BasicTransactionSupportConfiguration;
import com.elverel.db.config.HibernateSupportConfiguration;
import com.elverel.db.config.ReadReplicaDataSourceSpringConfig;
import com.elverel.db.config.WorkgroupDataSourceConfig;
import com.elverel.db.jpa.config.tx.AspectJModeTransactionManagement;
import com.elverel.db.jpa.config.tx.ProxyModeTransactionManagement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

/**
 * ImportSelector for use with {@link ImportDataSourceConfiguration}
 */
public class ImportDataSourceImportSelector implements ImportSelector {

	private static final Logger S_LOGGER = LoggerFactory.getLogger(ImportDataSourceImportSelector.class);

	@Override
	public String[] selectImports(AnnotationMetadata importingClassMetadata) {
		// The casts below rely on enum attributes coming back from this map as enum instances,
		// since class values are not requested as strings here.
		Map<String, Object> attrs = importingClassMetadata.getAnnotationAttributes(ImportDataSourceConfiguration.class.getName());
		// Null means the importing class does not carry the annotation, so there is no feature set
		// or advice mode to read.
		if (attrs == null) {
			throw new IllegalArgumentException("Unable to find any instances of the ImportDataSourceConfiguration annotation");
		}
		Features features = (Features) attrs.get("features");
		AdviceMode adviceMode = (AdviceMode) attrs.get("txAdviceMode");

		List<String> selectedImports = new ArrayList<>();
		selectedImports.add(WorkgroupDataSourceConfig.class.getName());
		// Its condition leaves it out unless pgsql.read_replica.host is set.
		selectedImports.add(ReadReplicaDataSourceSpringConfig.class.getName());
		// For example, HIBERNATE_AND_TX with PROXY yields four names in this order: workgroup
		// config, read-replica config, proxy-mode transaction management, Hibernate support.
		switch (features) {
			case HIBERNATE_AND_TX:
				S_LOGGER.info("Importing HibernateSupportConfiguration with AdviceMode {}", adviceMode);
				selectedImports.add(getAdviceModeClassName(adviceMode));
				selectedImports.add(HibernateSupportConfiguration.class.getName());
				break;
			case BASIC_TX:
				S_LOGGER.info("Importing BasicTransactionSupportConfiguration with AdviceMode {}", adviceMode);
				selectedImports.add(getAdviceModeClassName(adviceMode));
				selectedImports.add(BasicTransactionSupportConfiguration.class.getName());
				break;
			case NONE:
			default:
				S_LOGGER.info("Importing no extra support for Hibernate or transactions");
		}

		return selectedImports.toArray(new String[selectedImports.size()]);
	}

	/**
	 * Maps the advice mode to the class that sets up transaction management in that mode; the
	 * default branch rejects any mode not listed instead of silently importing nothing.
	 */
	String getAdviceModeClassName(AdviceMode adviceMode) {
		switch (adviceMode) {
			case PROXY:
				return ProxyModeTransactionManagement.class.getName();
			case ASPECTJ:
				return AspectJModeTransactionManagement.class.getName();
			default:
				throw new IllegalArgumentException("Unsupported adviceMode " + adviceMode.name());
		}
	}
}
