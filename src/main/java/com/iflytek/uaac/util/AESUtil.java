package com.iflytek.uaac.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text. Keys and ivs are given as text of any length; each is
 * made a 16-byte block the same way: its UTF-8 bytes, cut to 16 or filled up with zero bytes.
 */
public class AESUtil {
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  /** data (Base64) decrypted with key and iv; "" when it cannot be decrypted. */
  public static String decryptAES(String data, String key, String iv) {
    try {
      byte[] plain = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP));
      return new String(plain, UTF_8);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      return "";
    }
  }

  /** data encrypted with key and iv, as Base64. */
  public static String encryptString2Base64(String data, String key, String iv) {
    try {
      byte[] secret = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(UTF_8));
      return Base64.encodeToString(secret, Base64.NO_WRAP);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  /** data encrypted with key, the key also serving as iv, as Base64. */
  public static String encryptApp(String data, String key) {
    return encryptString2Base64(data, key, key);
  }

  private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(toBlock(key), "AES"), new IvParameterSpec(toBlock(iv)));
    return cipher;
  }

  private static byte[] toBlock(String text) {
    byte[] block = new byte[16];
    byte[] bytes = text.getBytes(UTF_8);
    System.arraycopy(bytes, 0, block, 0, Math.min(block.length, bytes.length));
    return block;
  }
}
