/*
 * Forwards every licensing call to the native API, fetched from the supplier on each call, and
 * adds two things of its own. It judges from the reported state whether the product is usable, and
 * it tells attached observers after a successful activation. Licence activation, ATR activation
 * and trial activation notify only when the result has no error; registration, deactivation and
 * resync never notify. Observers sit in a copy-on-write list, so attaching while a notification
 * runs does not disturb it.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.nativeApi.INativeApi;
import com.vallalor.loom.nativeapi.enums.LicenseState;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateTrialResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.DeactivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.LicenseStateInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.LookupMultipleEntitlementsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegistrationInfoResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ResyncLicensesResultPresModel;
import com.vallalor.loom.rest.observers.IObserver;
import com.vallalor.loom.rest.services.ILicensingService;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Licensing by the data engine, through its native API: the engine holds the licences and
 * decides each activation; a refusal comes back as the result's error.
 */
public class NativeLicensingService implements ILicensingService {
    /** The states in which the product may be used. */
    private static final Set<LicenseState> USABLE = EnumSet.of(LicenseState.licenseOk, LicenseState.trialActive,
            LicenseState.graceActive, LicenseState.maintExpiredTrialOk);

    /**
     * Called through get on every use rather than held, so each call uses whatever API the
     * supplier gives at that moment.
     */
    private final Supplier<INativeApi> nativeApi;
    private final List<IObserver> observers = new CopyOnWriteArrayList<>();

    public NativeLicensingService(Supplier<INativeApi> nativeApi) {
        this.nativeApi = nativeApi;
    }

    @Override
    public LookupMultipleEntitlementsResultPresModel getLicenses() {
        return nativeApi.get().lookupMultipleEntitlements();
    }

    @Override
    public DeactivateLicenseResultPresModel deactivateLicense(String productKey) {
        return nativeApi.get().deactivateLicense(productKey);
    }

    @Override
    public GetLicenseStateResultPresModel getLicenseState() {
        return nativeApi.get().getLicenseState();
    }

    @Override
    public boolean hasValidLicense() {
        // A result without state info counts as unlicensed rather than failing with a null
        // pointer.
        LicenseStateInfoPresModel info = getLicenseState().licenseStateInfo;
        return info != null && USABLE.contains(info.licenseState);
    }

    @Override
    public boolean isLicensedForConductor() {
        GetLicenseStateResultPresModel state = getLicenseState();
        // Reads the state once and checks it twice: the state must be usable and the info must
        // also allow flows, e.g. an active trial without allowsFlows gives false here, though
        // hasValidLicense gives true.
        return state.licenseStateInfo != null && USABLE.contains(state.licenseStateInfo.licenseState)
                && state.licenseStateInfo.allowsFlows;
    }

    @Override
    public ActivateLicenseResultPresModel activateLicense(ActivateLicenseParamsPresModel params) {
        ActivateLicenseResultPresModel result = nativeApi.get().activateLicense(params);
        // Observers run on this thread before the result is returned, so an observer that throws
        // stops the notification and the caller gets the exception instead of the result.
        notifyIfActivated(result.error == null);
        return result;
    }

    @Override
    public ActivateLicenseATRResultPresModel activateLicenseAtr(ActivateLicenseATRParamsPresModel params) {
        ActivateLicenseATRResultPresModel result = nativeApi.get().activateLicenseAtr(params);
        notifyIfActivated(result.error == null);
        return result;
    }

    @Override
    public RegisterLicenseResultPresModel registerLicense(RegisterLicenseParamsPresModel params) {
        return nativeApi.get().registerLicense(params);
    }

    @Override
    public ActivateTrialResultPresModel activateTrial() {
        ActivateTrialResultPresModel result = nativeApi.get().activateTrial();
        notifyIfActivated(result.error == null);
        return result;
    }

    @Override
    public ResyncLicensesResultPresModel resyncLicenses() {
        return nativeApi.get().resyncLicenses();
    }

    @Override
    public RegistrationInfoResultPresModel getLastRegistrationInfo() {
        return nativeApi.get().getLastRegistrationInfo();
    }

    @Override
    public void attach(IObserver observer) {
        observers.add(observer);
    }

    private void notifyIfActivated(boolean activated) {
        // A result with no error counts as success; every attached observer is then updated, in
        // the order attached.
        if (activated) {
            observers.forEach(IObserver::update);
        }
    }
}
