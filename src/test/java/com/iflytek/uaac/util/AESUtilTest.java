/*
 * Pins the behaviour of two AES utilities. The first is this package's AESUtil, whose decryptAES
 * and encryptString2Base64 accept key and IV strings of lengths plain AES rejects, and whose
 * encryptApp uses one 16-byte string. The second is the statically imported encrypt/decrypt pair,
 * used with a fixed app key. Tests round-trip text, rebuild one expected ciphertext with a
 * standard JCA cipher, and check what bad input decrypts to.
 */
package com.iflytek.uaac.util;

import static com.iflytek.mobileXCorebusiness.base.utils.security.AESUtil.decrypt;
import static com.iflytek.mobileXCorebusiness.base.utils.security.AESUtil.encrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The two AESUtils: uaac's (decryptAES, encryptString2Base64, encryptApp with the callers'
 * placeholder keys of odd lengths) and the one ZHDJApplication stores preferences with
 * (encrypt/decrypt, where "" and null read back as "").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AESUtilTest {

    /**
     * The tests only round-trip with this key, so they pass for any value it holds.
     */
    private static final String AESCODE = "iflytekmmp123456"; // ZHDJApplication.AESCODE

    @Test
    public void placeholderKeysOfAnyLengthRoundTrip() {
        // Keys of 12 or 19 bytes and IVs of 11 or 18 bytes cannot go to AES as they are. Passing
        // proves encryptString2Base64 and decryptAES turn them into usable key material, and both
        // do so the same way.
        String[][] keys = {
                {"YOUR_AES_KEY", "YOUR_AES_IV"},               // FaceOrZfbVerifyActivity (12/11 bytes)
                {"AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"}, // VerifyInfo/MiddleVerify (19/18 bytes)
                {"", ""},                                      // SlidingBlockDialog with a short token
        };
        for (String[] k : keys) {
            String secret = AESUtil.encryptString2Base64("张三 110105194912310021", k[0], k[1]);
            // The ciphertext must differ from the input, which rules out a pass-through that would
            // also round-trip.
            assertNotEquals("张三 110105194912310021", secret);
            assertEquals("张三 110105194912310021", AESUtil.decryptAES(secret, k[0], k[1]));
        }
    }

    @Test
    public void aSixteenByteKeyIsUsedAsPlainAes128() throws Exception {
        String key = "YOUR_AES_KEY_16B"; // ChangePhoneNumberActivity.encryptApp
        // Builds the expected output independently: AES/CBC/PKCS5Padding with the 16 UTF-8 bytes
        // as both key and IV, then Base64 with NO_WRAP. encryptApp must match it exactly, and
        // decryptAES with key equal to IV must read it back.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        String expected = Base64.encodeToString(cipher.doFinal("13800000001".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        assertEquals(expected, AESUtil.encryptApp("13800000001", key));
        assertEquals("13800000001", AESUtil.decryptAES(expected, key, key));
    }

    @Test
    public void wrongKeyOrBrokenTextDecryptsToEmpty() {
        String secret = AESUtil.encryptString2Base64("张三", "YOUR_AES_KEY", "YOUR_AES_IV");
        // A wrong key only has to fail to give back the plaintext; text that is not ciphertext at
        // all must decrypt to "".
        assertNotEquals("张三", AESUtil.decryptAES(secret, "ANOTHER_KEY_1234", "YOUR_AES_IV"));
        assertEquals("", AESUtil.decryptAES("not encrypted", "YOUR_AES_KEY", "YOUR_AES_IV"));
    }

    @Test
    public void storedValuesRoundTripAndEmptyReadsBackEmpty() {
        String secret = encrypt("token-abc 令牌", AESCODE);
        assertNotEquals("token-abc 令牌", secret);
        assertEquals("token-abc 令牌", decrypt(secret, AESCODE));

        // Both null and "" encrypt to something that decrypt turns back into "", so a stored empty
        // value reads as empty.
        assertEquals("", decrypt(encrypt(null, AESCODE), AESCODE));
        assertEquals("", decrypt(encrypt("", AESCODE), AESCODE));
        assertEquals("", decrypt("", AESCODE));   // a key never set: PreferencesUtils default ""
        assertEquals("", decrypt(null, AESCODE));
        assertEquals("", decrypt("plain text stored without encryption", AESCODE));
    }
}
