/*
 * Encrypts each message under a fresh random key through AESUtil and packs the key and the
 * ciphertext into an EncryptionVO; decrypt reads both back from that VO.
 */
package com.iflytek.mobileXCorebusiness.base.utils.security;

import android.content.Context;

import java.security.SecureRandom;

/**
 * 报文加解密：每次加密生成一个随机密钥，用 AESUtil 加密数据，密钥随报文一起传递
 */
public class EncryptionService {

    /**
     * 62 ASCII characters, each one UTF-8 byte long.
     */
    private static final String KEY_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static EncryptionVO encrypt(String data, Context context) {
        String key = newKey();
        return new EncryptionVO(key, AESUtil.encrypt(data, key));
    }

    public static String decrypt(EncryptionVO vo, Context context) {
        return AESUtil.decrypt(vo.getData(), vo.getKey());
    }

    private static String newKey() {
        StringBuilder key = new StringBuilder();
        // Sixteen single-byte characters make a 16-byte key, which fills AESUtil's block exactly,
        // with nothing cut off or zero-filled.
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }
}
