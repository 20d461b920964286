/*
 * Declares the licensing calls, each returning a presentation model: reads of licences, state and
 * registration info, activation by key, ATR, registration or trial, deactivation and a resync. The
 * two boolean checks give callers a yes or no without reading the full state.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateTrialResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.DeactivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.LookupMultipleEntitlementsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegistrationInfoResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ResyncLicensesResultPresModel;
import com.vallalor.loom.rest.observers.IObserver;

/**
 * The program's licence: its state, the licences and registrations the user holds, and the
 * activation calls. Observers attached here hear of each activation that succeeds.
 */
public interface ILicensingService {
    LookupMultipleEntitlementsResultPresModel getLicenses();

    /**
     * Takes the product key of the licence to deactivate.
     */
    DeactivateLicenseResultPresModel deactivateLicense(String productKey);

    GetLicenseStateResultPresModel getLicenseState();

    /** True while the licence state lets the product be used. */
    boolean hasValidLicense();

    /** True while the licence lets flows run on the server. */
    boolean isLicensedForConductor();

    ActivateLicenseResultPresModel activateLicense(ActivateLicenseParamsPresModel params);

    /**
     * A separate activation call with its own ATR parameter and result models.
     */
    ActivateLicenseATRResultPresModel activateLicenseAtr(ActivateLicenseATRParamsPresModel params);

    RegisterLicenseResultPresModel registerLicense(RegisterLicenseParamsPresModel params);

    ActivateTrialResultPresModel activateTrial();

    ResyncLicensesResultPresModel resyncLicenses();

    /**
     * Returns the registration info as a presentation model and takes no arguments.
     */
    RegistrationInfoResultPresModel getLastRegistrationInfo();

    void attach(IObserver observer);
}
