package com.vallalor.standard.microservices.context;

/**
 * The <code>ClientInfo</code> defines the baseline set of client information provided in all microservices.
 * This refers to the identity of the client making the microservices call (i.e. calling service) and the
 * security context for the client (i.e. authentication)
 *
 */
public interface IClientInfo
{
    /**
     * Get the calling service - this is the immediate service that called your service. For example,
     * if the VizPortal --> VistaServer ---> AuthN server, then the calling service for authentication
     * would be VistaServer.
     *
     * @return service name of the calling service
     */
    String getCallingServiceName();

    /**
     * Get the client authentication.
     * @return value to be used in the caller authentication
     */
    String getCallerAuthentication();


}
