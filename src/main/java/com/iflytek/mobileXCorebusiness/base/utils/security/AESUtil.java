package com.iflytek.mobileXCorebusiness.base.utils.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values: AES/CBC/PKCS5Padding as Base64 text, the key (made a 16-byte block from
 * its UTF-8 bytes, cut or filled with zero bytes) also serving as iv. Nothing in, nothing out:
 * null and "" encrypt to "", and "" (or text that does not decrypt) decrypts to "", so a value
 * read back is never null.
 */
public class AESUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String value, String key) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            byte[] secret = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(UTF_8));
            return Base64.encodeToString(secret, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String value, String key) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(plain, UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] block = new byte[16];
        byte[] bytes = key.getBytes(UTF_8);
        System.arraycopy(bytes, 0, block, 0, Math.min(block.length, bytes.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(block, "AES"), new IvParameterSpec(block));
        return cipher;
    }
}
