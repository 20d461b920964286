/*
 * Spring configuration that builds one LicensingContext bean from a map of licensing services
 * keyed by ServiceType. The map holds one entry per constant it puts.
 */
package com.vallalor.loom.rest.spring;

import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.rest.impl.LicensingContext;
import com.vallalor.loom.rest.impl.NativeLicensingService;
import com.vallalor.loom.rest.services.ILicensingService;

import java.util.EnumMap;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** The licensing services by type, and the context that picks the current one. */
@Configuration
public class LicensingConfig {

    /** Who decides the licence. */
    public enum ServiceType {
        /** The data engine's own licensing. */
        TABLEAU
    }

    @Bean
    public LicensingContext getLicensingContext() {
        // EnumMap keeps its keys in ServiceType declaration order and rejects null keys. A new
        // ServiceType constant needs its own put here, or it stays absent from the map.
        Map<ServiceType, ILicensingService> services = new EnumMap<>(ServiceType.class);
        // A method reference, not the instance itself. getInstance is not called while this bean
        // is built, only when NativeLicensingService calls the supplier.
        services.put(ServiceType.TABLEAU, new NativeLicensingService(NativeApiSingleton::getInstance));
        return new LicensingContext(services);
    }
}
