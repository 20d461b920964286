/*
 * Plugs a JSON converter for Actuator endpoint responses into Spring MVC, serializing them with
 * the endpoint JSON mapper. configureMessageConverters builds one converter over that mapper,
 * limits it to the Actuator V3 media type and application/json, and adds it to the server builder
 * as a custom converter. The nested subclass narrows the converter so it writes only
 * OperationResponseBody values and refuses every read.
 */
package com.vallalor.loom.rest.spring;

import java.util.List;

import org.springframework.boot.actuate.endpoint.ApiVersion;
import org.springframework.boot.actuate.endpoint.OperationResponseBody;
import org.springframework.boot.actuate.endpoint.jackson.EndpointJsonMapper;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.ResolvableType;
import org.springframework.core.annotation.Order;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverters;
import org.springframework.http.converter.json.JacksonJsonHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import tools.jackson.databind.json.JsonMapper;

/**
 * Registers a Jackson converter for Actuator responses, using the endpoint JSON mapper.
 * <p>
 * The converter handles application/vnd.spring-boot.actuator.v3+json and application/json, but only writes
 * OperationResponseBody values and never reads.
 */
@Configuration
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ActuatorMessageConverterConfig implements WebMvcConfigurer {
    /**
     * Built from the produced MIME type of Actuator API version V3, so it follows whatever that
     * enum constant reports.
     */
    static final MediaType ACTUATOR_MEDIA_TYPE = MediaType.asMediaType(ApiVersion.V3.getProducedMimeType());

    private final EndpointJsonMapper endpointJsonMapper;

    public ActuatorMessageConverterConfig(EndpointJsonMapper endpointJsonMapper) {
        this.endpointJsonMapper = endpointJsonMapper;
    }

    @Override
    public void configureMessageConverters(HttpMessageConverters.ServerBuilder builder) {
        JacksonJsonHttpMessageConverter converter = new ActuatorHttpMessageConverter(endpointJsonMapper.get());
        converter.setSupportedMediaTypes(List.of(ACTUATOR_MEDIA_TYPE, MediaType.APPLICATION_JSON));
        builder.addCustomConverter(converter);
    }

    private static final class ActuatorHttpMessageConverter extends JacksonJsonHttpMessageConverter {
        private ActuatorHttpMessageConverter(JsonMapper jsonMapper) {
            super(jsonMapper);
        }

        @Override
        public boolean canWrite(ResolvableType type, Class<?> valueClass, MediaType mediaType) {
            // Both checks must pass. A value that is not an OperationResponseBody, such as a plain
            // String from an ordinary controller, is rejected before Jackson support is checked,
            // so it is left to the other registered converters.
            return OperationResponseBody.class.isAssignableFrom(valueClass) && super.canWrite(type, valueClass, mediaType);
        }

        @Override
        public boolean canRead(ResolvableType type, MediaType mediaType) {
            // Returning false for every type keeps this converter out of request-body parsing, so
            // incoming JSON is always read by the other converters.
            return false;
        }
    }
}
