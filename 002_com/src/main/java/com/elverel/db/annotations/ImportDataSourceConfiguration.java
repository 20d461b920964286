package com.elverel.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.Import;

/**
 * Annotation to add configuration needed for db.datasource. Can be used with {@code @Configuration}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Import(ImportDataSourceImportSelector.class)
public @interface ImportDataSourceConfiguration {

	/**
	 * The feature set to import in addition to the data source configuration.
	 */
	Features features() default Features.NONE;

	/**
	 * JPA/TX defaults to PROXY.  AspectJ is required to be able to handle methods internally calling other transactional methods.
	 */
	AdviceMode txAdviceMode() default AdviceMode.PROXY;
}
