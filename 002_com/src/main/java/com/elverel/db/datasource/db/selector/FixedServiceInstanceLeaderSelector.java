package com.elverel.db.datasource.db.selector;

import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.vallalor.service.discovery.StandardPort;

/**
 * This selector handles the case where the host and the port are pre-defined. The consumer is
 * given the fixed instance on start and cleared on stop.
 */
public class FixedServiceInstanceLeaderSelector implements IServiceLeaderSelector
{
    private static final String SERVICE_NAME = "pgsql-replica";
    private final ServiceInstanceInfo m_instance;
    private IServiceLeaderConsumer m_consumer;

    /**
     * The instance is built once, so every start hands the consumer the same instance.
     */
    public FixedServiceInstanceLeaderSelector(final String host, final int port)
    {
        m_instance = new ServiceInstanceInfo.Builder()
                .service(SERVICE_NAME)
                // id is an internal field to identify the instance. For this strategy, the instance never changes, so id can be fixed.
                .id(SERVICE_NAME + "-fixed")
                .host(host)
                .port(StandardPort.PRIMARY, port)
                .build();
    }

    @Override
    public void setConsumer(IServiceLeaderConsumer consumer)
    {
        m_consumer = consumer;
    }

    @Override
    public void start()
    {
        // A consumer set after start receives nothing until start runs again.
        if (m_consumer != null)
            m_consumer.setTarget(m_instance);
    }

    @Override
    public void stop()
    {
        // A null target clears the consumer's target.
        if (m_consumer != null)
            m_consumer.setTarget(null);
    }
}
