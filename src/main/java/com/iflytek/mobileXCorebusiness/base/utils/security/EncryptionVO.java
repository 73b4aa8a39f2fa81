/*
 * Immutable key and data pair, set only by the constructor and read by EncryptionService.decrypt.
 */
package com.iflytek.mobileXCorebusiness.base.utils.security;

/**
 * 加密数据包：k 为本次使用的密钥，d 为密文(不加密时为明文)。与服务端报文 {"k":..,"d":..} 对应
 */
public class EncryptionVO {

    private String k;
    private String d;

    public EncryptionVO(String key, String data) {
        this.k = key;
        this.d = data;
    }

    public String getKey() {
        return k;
    }

    public String getData() {
        return d;
    }
}
