/*
 * A Spring condition that lets replica configuration apply only when a replica host is given.
 */
package com.elverel.db.config;

import com.elverel.db.datasource.db.replica.ReplicaRouting;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.util.StringUtils;

/**
 * Matches when pgsql.read_replica.host is set to a non-blank value.
 */
public class ReadReplicaHostConfiguredCondition implements Condition {
    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // hasText is false for null, for "" and for whitespace such as "   ", so all three count
        // as not configured.
        return StringUtils.hasText(context.getEnvironment().getProperty(ReplicaRouting.HOST_PROPERTY));
    }
}
