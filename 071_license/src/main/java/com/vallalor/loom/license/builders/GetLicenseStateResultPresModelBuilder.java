/*
 * Collects license-state values, either copied in one step from a GetLicenseStateResponse or set
 * one at a time through chained setters, and turns them into a GetLicenseStateResultPresModel.
 * That result holds a LicenseStateInfoPresModel with the values, plus an optional licensing error.
 * The protobuf license state and active license type are mapped to the pres-model enums when they
 * are stored, while the LBLM status stays in its protobuf form until build() maps it. The call
 * that writes a field last wins, so setters called after withLicenseStateResponse override the
 * response's values, and the reverse also holds.
 */
package com.vallalor.loom.license.builders;

import com.vallalor.loom.nativeapi.enums.ActiveLicenseType;
import com.vallalor.loom.nativeapi.enums.LicenseState;
import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.LicenseStateInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.LicensingErrorPresModel;
import com.vallalor.minerva.protobuf.GetLicenseStateResponse;
import com.vallalor.minerva.protobuf.LblmStatus;

public class GetLicenseStateResultPresModelBuilder {
    private ActiveLicenseType activeLicenseType;
    private LicenseState licenseState;
    private String productKey;
    private int licenseExpiresIn;
    private long buildExpiresIn;
    private boolean allowsFlows;
    private String atrChainId;
    private String defaultLblmServer;
    private String fulfillmentId;
    /**
     * Held as the protobuf enum, unlike the two enums above; build() maps it to the pres-model
     * enum and turns null into disabled.
     */
    private LblmStatus lblmStatus;
    private boolean needsRegistration;
    private boolean shouldSuppressUi;
    private boolean shouldWarn;
    /**
     * Only setErrorCode writes this. withLicenseStateResponse leaves it unchanged, so an error set
     * before or after loading a response is kept, and it stays null if never set.
     */
    private LicensingErrorPresModel errorPresModel;

    /**
     * Overwrites every field except the error with the response's values; a null response throws
     * NullPointerException at the first getter. The two enums are converted here, so a response
     * state of TrialExpired is stored as LicenseState.trialExpired.
     */
    public GetLicenseStateResultPresModelBuilder withLicenseStateResponse(GetLicenseStateResponse getLicenseStateResponse) {
        activeLicenseType = convertActiveLicenseTypeToPresModel(getLicenseStateResponse.getActiveLicenseType());
        licenseState = convertLicenseStateToPresModel(getLicenseStateResponse.getLicenseState());
        productKey = getLicenseStateResponse.getProductKey();
        licenseExpiresIn = getLicenseStateResponse.getLicenseExpiresIn();
        buildExpiresIn = getLicenseStateResponse.getBuildExpiresIn();
        allowsFlows = getLicenseStateResponse.getAllowsFlows();
        atrChainId = getLicenseStateResponse.getAtrChainId();
        defaultLblmServer = getLicenseStateResponse.getDefaultLblmServer();
        fulfillmentId = getLicenseStateResponse.getFulfillmentId();
        lblmStatus = getLicenseStateResponse.getLblmStatus();
        needsRegistration = getLicenseStateResponse.getNeedRegistration();
        shouldSuppressUi = getLicenseStateResponse.getShouldSuppressUi();
        shouldWarn = getLicenseStateResponse.getShouldWarn();
        return this;
    }

    /**
     * Creates new pres-model objects from the current fields on each call, so the builder can be
     * reused and later setter calls do not change results already returned. Unset strings stay
     * null, numbers 0 and booleans false. activeLicenseType and licenseState stay null unless
     * something wrote them, because their null-to-default mapping runs only when they are stored.
     */
    public GetLicenseStateResultPresModel build() {
        LicenseStateInfoPresModel licenseStateInfo = new LicenseStateInfoPresModel();
        licenseStateInfo.activeLicenseType = activeLicenseType;
        licenseStateInfo.licenseState = licenseState;
        licenseStateInfo.productKey = productKey;
        licenseStateInfo.licenseExpiresIn = licenseExpiresIn;
        licenseStateInfo.buildExpiresIn = buildExpiresIn;
        licenseStateInfo.allowsFlows = allowsFlows;
        licenseStateInfo.aTRChainId = atrChainId;
        licenseStateInfo.defaultLblmServer = defaultLblmServer;
        licenseStateInfo.fulfillmentId = fulfillmentId;
        licenseStateInfo.lblmStatus = convertLblmStatusToPresModel(lblmStatus);
        licenseStateInfo.needRegistration = needsRegistration;
        licenseStateInfo.shouldSuppressUI = shouldSuppressUi;
        licenseStateInfo.shouldWarn = shouldWarn;

        GetLicenseStateResultPresModel result = new GetLicenseStateResultPresModel();
        result.licenseStateInfo = licenseStateInfo;
        result.error = errorPresModel;
        return result;
    }

    /**
     * Protobuf overload: maps through convertActiveLicenseTypeToPresModel, so null becomes
     * noLicense, whereas the overload below stores its pres-model value exactly as given.
     */
    public GetLicenseStateResultPresModelBuilder setActiveLicenseType(
            com.vallalor.minerva.protobuf.ActiveLicenseType activeLicenseType) {
        this.activeLicenseType = convertActiveLicenseTypeToPresModel(activeLicenseType);
        return this;
    }

    public GetLicenseStateResultPresModelBuilder setActiveLicenseType(
            ActiveLicenseType activeLicenseType) {
        this.activeLicenseType = activeLicenseType;
        return this;
    }

    /**
     * Protobuf overload: maps through convertLicenseStateToPresModel, so null becomes
     * licenseUnknown.
     */
    public GetLicenseStateResultPresModelBuilder setLicenseState(
            com.vallalor.minerva.protobuf.LicenseState licenseState) {
        this.licenseState = convertLicenseStateToPresModel(licenseState);
        return this;
    }

    public GetLicenseStateResultPresModelBuilder setLicenseState(
            LicenseState licenseState) {
        this.licenseState = licenseState;
        return this;
    }

    public GetLicenseStateResultPresModelBuilder setProductKey(String productKey) {
        this.productKey = productKey;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setLicenseExpiresIn(int licenseExpiresIn) {
        this.licenseExpiresIn = licenseExpiresIn;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setBuildExpiresIn(long buildExpiresIn) {
        this.buildExpiresIn = buildExpiresIn;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setAllowsFlows(boolean allowsFlows) {
        this.allowsFlows = allowsFlows;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setAtrChainId(String atrChainId) {
        this.atrChainId = atrChainId;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setDefaultLblmServer(String defaultLblmServer) {
        this.defaultLblmServer = defaultLblmServer;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
        return this;
    }


    /**
     * Stored unconverted; the mapping to the pres-model enum happens in build().
     */
    public GetLicenseStateResultPresModelBuilder setLblmStatus(
            com.vallalor.minerva.protobuf.LblmStatus lblmStatus) {
        this.lblmStatus = lblmStatus;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setNeedsRegistration(
            boolean needsRegistration) {
        this.needsRegistration = needsRegistration;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setShouldSuppressUi(boolean shouldSuppressUi) {
        this.shouldSuppressUi = shouldSuppressUi;
        return this;
    }


    public GetLicenseStateResultPresModelBuilder setShouldWarn(boolean shouldWarn) {
        this.shouldWarn = shouldWarn;
        return this;
    }


    /**
     * Takes a whole LicensingErrorPresModel rather than a code; build() puts it in result.error
     * beside the license info.
     */
    public GetLicenseStateResultPresModelBuilder setErrorCode(LicensingErrorPresModel errorPresModel) {
        this.errorPresModel = errorPresModel;
        return this;
    }


    /**
     * Maps each protobuf license state to the pres-model constant of the same meaning, for example
     * MaintExpiredTrialOK to maintExpiredTrialOk. Null is treated as LicenseUnknown, and any
     * constant the switch does not list falls through to licenseUnknown. It is package-private
     * rather than private, so other code in this package can call it.
     */
    LicenseState convertLicenseStateToPresModel(com.vallalor.minerva.protobuf.LicenseState state) {
        if(state == null) {
            state = com.vallalor.minerva.protobuf.LicenseState.LicenseUnknown;
        }

        switch (state) {
            case NoLicense:
                return LicenseState.noLicense;
            case TrialActive:
                return LicenseState.trialActive;
            case TrialExpired:
                return LicenseState.trialExpired;
            case GraceActive:
                return LicenseState.graceActive;
            case MaintExpiredTrialOK:
                return LicenseState.maintExpiredTrialOk;
            case MaintExpired:
                return LicenseState.maintExpired;
            case LicenseOK:
                return LicenseState.licenseOk;
            case LicenseExpired:
                return LicenseState.licenseExpired;
            case ATRExpired:
                return LicenseState.atrExpired;
            case LicenseError:
                return LicenseState.licenseError;
            case LicenseUnknown:
                return LicenseState.licenseUnknown;
        }
        return LicenseState.licenseUnknown;
    }

    /**
     * Null and any constant the switch does not list both yield noLicense; Fulfillment and
     * ATRChain map to their pres-model counterparts.
     */
    private ActiveLicenseType convertActiveLicenseTypeToPresModel(com.vallalor.minerva.protobuf.ActiveLicenseType activeLicenseType) {
        if(activeLicenseType == null){
            activeLicenseType = com.vallalor.minerva.protobuf.ActiveLicenseType.NoActiveLicense;
        }

        switch (activeLicenseType) {
            case NoActiveLicense:
                return ActiveLicenseType.noLicense;
            case Fulfillment:
                return ActiveLicenseType.fulfillment;
            case ATRChain:
                return ActiveLicenseType.atrChain;
        }

        return ActiveLicenseType.noLicense;
    }

    /**
     * Called only from build(). Null and any constant the switch does not list give disabled,
     * while Enabled and Required map to their pres-model counterparts.
     */
    com.vallalor.loom.nativeapi.enums.LblmStatus convertLblmStatusToPresModel(com.vallalor.minerva.protobuf.LblmStatus lblmStatus) {
        if(lblmStatus == null){
            lblmStatus = LblmStatus.Disabled;
        }
        switch (lblmStatus) {
            case Disabled:
                return com.vallalor.loom.nativeapi.enums.LblmStatus.disabled;
            case Enabled:
                return com.vallalor.loom.nativeapi.enums.LblmStatus.enabled;
            case Required:
                return com.vallalor.loom.nativeapi.enums.LblmStatus.required;
        }

        return com.vallalor.loom.nativeapi.enums.LblmStatus.disabled;
    }
}
