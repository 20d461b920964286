package com.vallalor.standard.grpc.context;

import com.vallalor.standard.microservices.context.IClientInfo;

/**
 * Class containing information about the client making a particular gRPC request.
 * See ClientInfoV1Context for more details.
 */
public class ClientInfo implements IClientInfo {
    public static final String DEFAULT_CALLER_SERVICE_NAME = "unknownCaller";
    public static final String DEFAULT_CALLER_AUTHENTICATION = "sharedSecret";

    private final String m_callingServiceName;
    /**
     * Not final because Builder.build() sets it after construction; the public constructor alone
     * leaves it null.
     */
    private String m_callerAuthentication;

    public ClientInfo(String clientName) {
        m_callingServiceName = clientName;
    }

    /**
     * Private, so it is reachable only from the nested Builder, which always passes a non-empty
     * value.
     */
    private void setCallerAuthentication(String authentication) { m_callerAuthentication = authentication; }

    /**
     * @return the name of the service calling the current service.
     */
    @Override
    public String getCallingServiceName() {
        return m_callingServiceName;
    }

    /**
     * @return the client authentication method that was used to log into the calling service.
     */
    @Override
    public String getCallerAuthentication() {
        return m_callerAuthentication;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_callingServiceName;
        private String m_callerAuthentication;

        public ClientInfo build() {
            // Null or empty inputs fall back to the defaults, so build() never yields a null or
            // empty name or authentication. The defaults are written back into the builder fields.
            if (null == m_callingServiceName || m_callingServiceName.isEmpty())
                m_callingServiceName = DEFAULT_CALLER_SERVICE_NAME;
            if (null == m_callerAuthentication || m_callerAuthentication.isEmpty())
                m_callerAuthentication = DEFAULT_CALLER_AUTHENTICATION;
            ClientInfo clientInfo = new ClientInfo(m_callingServiceName);
            clientInfo.setCallerAuthentication(m_callerAuthentication);
            return clientInfo;
        }

        public Builder setCallingServiceName(String name) {
            m_callingServiceName = name;
            return this;
        }

        public Builder setCallerAuthentication(String authentication) {
            m_callerAuthentication = authentication;
            return this;
        }
    }
}
