/*
 * Tests that the licence-state builder turns every engine licence state into its client enum and
 * copies the other response fields. It also checks the defaults it expects for an unrecognized
 * state with nothing else set, and that an error code reaches the JSON form of the result by its
 * enum name.
 */
package com.vallalor.loom.license.builders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.nativeapi.enums.ActiveLicenseType;
import com.vallalor.loom.nativeapi.enums.LblmStatus;
import com.vallalor.loom.nativeapi.enums.LicenseState;
import com.vallalor.loom.nativeapi.enums.LicensingErrorCode;
import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.LicensingErrorPresModel;
import com.vallalor.minerva.protobuf.GetLicenseStateResponse;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class GetLicenseStateResultPresModelBuilderTest {

  @Test
  void everyEngineLicenceStateMapsToItsResult() throws Exception {
    // A LinkedHashMap keeps the cases in a fixed order; each key's name labels a failing
    // assertion.
    Map<com.vallalor.minerva.protobuf.LicenseState, LicenseState> expected = new LinkedHashMap<>();
    expected.put(com.vallalor.minerva.protobuf.LicenseState.NoLicense, LicenseState.noLicense);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.TrialActive, LicenseState.trialActive);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.TrialExpired, LicenseState.trialExpired);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.GraceActive, LicenseState.graceActive);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.MaintExpiredTrialOK, LicenseState.maintExpiredTrialOk);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.MaintExpired, LicenseState.maintExpired);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.LicenseOK, LicenseState.licenseOk);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.LicenseExpired, LicenseState.licenseExpired);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.ATRExpired, LicenseState.atrExpired);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.LicenseError, LicenseState.licenseError);
    expected.put(com.vallalor.minerva.protobuf.LicenseState.LicenseUnknown, LicenseState.licenseUnknown);

    for (Map.Entry<com.vallalor.minerva.protobuf.LicenseState, LicenseState> e : expected.entrySet()) {
      // Every other field is set to the same values in each case, so only the licence state
      // differs between iterations.
      GetLicenseStateResponse response = GetLicenseStateResponse.newBuilder()
          .setLicenseState(e.getKey())
          .setActiveLicenseType(com.vallalor.minerva.protobuf.ActiveLicenseType.ATRChain)
          .setLblmStatus(com.vallalor.minerva.protobuf.LblmStatus.Required)
          .setLicenseExpiresIn(12).setAllowsFlows(true).setShouldWarn(true)
          .setProductKey("KEY").build();
      GetLicenseStateResultPresModel result =
          new GetLicenseStateResultPresModelBuilder().withLicenseStateResponse(response).build();
      // The other fields are checked again in each case, so a mapping that depends on the licence
      // state would show up here.
      assertEquals(e.getValue(), result.licenseStateInfo.licenseState, e.getKey().name());
      assertEquals(ActiveLicenseType.atrChain, result.licenseStateInfo.activeLicenseType);
      assertEquals(LblmStatus.required, result.licenseStateInfo.lblmStatus);
      assertEquals(12, result.licenseStateInfo.licenseExpiresIn);
      assertTrue(result.licenseStateInfo.allowsFlows);
      assertNull(result.error);
    }

    // Only an unrecognized state is set, so the lblm status and allowsFlows checked below are
    // expected to take their defaults: disabled and false.
    GetLicenseStateResultPresModel unset = new GetLicenseStateResultPresModelBuilder()
        .setLicenseState(com.vallalor.minerva.protobuf.LicenseState.UNRECOGNIZED).build();
    assertEquals(LicenseState.licenseUnknown, unset.licenseStateInfo.licenseState);
    assertEquals(LblmStatus.disabled, unset.licenseStateInfo.lblmStatus);
    assertFalse(unset.licenseStateInfo.allowsFlows);

    LicensingErrorPresModel refused = new LicensingErrorPresModel();
    refused.errorCode = LicensingErrorCode.unlicensed;
    refused.errorMessage = "This engine holds no licence";
    // A null active licence type is expected to become noLicense rather than fail.
    GetLicenseStateResultPresModel failed = new GetLicenseStateResultPresModelBuilder()
        .setActiveLicenseType((com.vallalor.minerva.protobuf.ActiveLicenseType) null)
        .setErrorCode(refused).build();
    assertEquals(ActiveLicenseType.noLicense, failed.licenseStateInfo.activeLicenseType);
    // Serializing and reading back the result checks the JSON form: the error code appears as the
    // enum name "unlicensed".
    assertEquals("unlicensed",
        new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(failed)).get("error").get("errorCode").asText());
  }
}
