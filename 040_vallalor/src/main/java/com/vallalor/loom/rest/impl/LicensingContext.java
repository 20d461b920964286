package com.vallalor.loom.rest.impl;

import com.vallalor.loom.rest.observers.ActivateLicenseObserver;
import com.vallalor.loom.rest.services.ILicensingService;
import com.vallalor.loom.rest.spring.LicensingConfig;

import java.util.Map;

/**
 * Licensing Context class
 * This class calls the current licensingService, which by default is the TABLEAU entry of the service map.
 * setLicensingService switches the licensingService to another registered service type.
 *
 */
public class LicensingContext {

    private ILicensingService licensingService;
    private Map<LicensingConfig.ServiceType, ILicensingService> serviceMap;

    public LicensingContext(Map<LicensingConfig.ServiceType, ILicensingService> licensingServiceMap) {
        this.serviceMap = licensingServiceMap;
        // With no TABLEAU entry in the map, the current service starts as null and stays null
        // until setLicensingService succeeds.
        this.licensingService = serviceMap.get(LicensingConfig.ServiceType.TABLEAU);
    }

    public void setLicensingService(LicensingConfig.ServiceType serviceType) {
        // A type that is absent or mapped to null throws and leaves the current service unchanged.
        if (serviceMap.get(serviceType) != null) {
            licensingService = serviceMap.get(serviceType);
        } else {
            throw new IllegalArgumentException("Unknown Licensing Service: " + serviceType);
        }
    }

    public ILicensingService getLicensingService() {
        return licensingService;
    }

    public void addActivateLicenseObserver(ActivateLicenseObserver observer) {
        // The observer goes to every registered service, so it still fires after switching
        // services.
        this.serviceMap.values().forEach(service -> service.attach(observer));
    }
}
