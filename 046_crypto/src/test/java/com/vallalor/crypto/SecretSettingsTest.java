package com.vallalor.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.core.config.AppConfigFactory;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.crypto.api.TabadminAPI;
import com.vallalor.crypto.api.ValidationResult;
import com.vallalor.crypto.config.ICryptoConfig;
import com.vallalor.crypto.keys.KeystoreType;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecretSettingsTest {
    @TempDir
    Path dir;

    @Test
    void bootstrapsKeystoreEncryptsAndReadsSecretBackThroughSettings() throws Exception {
        String keystores = dir.resolve("keystores").toString();
        ICryptoConfig crypto = TabadminAPI.forceBootstrap("AES_GCM_256", "AES_GCM_256", keystores, "storepass", KeystoreType.JCEKS);

        String masterId = crypto.getActiveMasterKeyId().toString();
        String keyId = crypto.getActiveConfigurationEncryptionKeyId().toString();
        ValidationResult validation = TabadminAPI.validate(keyId, "AES_GCM_256", crypto.getActiveConfigurationEncryptionKey(),
                masterId, "AES_GCM_256", keystores, "storepass", "JCEKS");
        assertEquals(ValidationResult.Type.VALID, validation.getType(), validation.getMessage());

        String secret = (String) TabadminAPI.getInstance().encryptIfNecessary("pgsql.password", "s3cret");
        assertTrue(secret.startsWith("ENC(") && secret.endsWith(")"));
        assertNotEquals("ENC(s3cret)", secret);

        Path settings = dir.resolve("config.properties");
        Files.writeString(settings, String.join("\n",
                "features.SecureSecretStorage=true",
                "crypto.master.active_key_algorithm=AES_GCM_256",
                "crypto.master.active_key_id=" + masterId,
                "crypto.configuration.active_key_algorithm=AES_GCM_256",
                "crypto.configuration.active_key_id=" + keyId,
                "crypto.configuration.active_key_value=" + crypto.getActiveConfigurationEncryptionKey(),
                "service.keystores.dir=" + keystores,
                "service.keystore.type=JCEKS",
                "service.keystore.password=storepass",
                "pgsql.password=" + secret,
                "pgsql.user=prep"));

        IAppConfig config = AppConfigFactory.createFromPropertyFiles(() -> new String[] {settings.toUri().toString()});
        assertEquals("s3cret", config.getString("pgsql.password"));
        assertEquals("prep", config.getString("pgsql.user"));
    }
}
