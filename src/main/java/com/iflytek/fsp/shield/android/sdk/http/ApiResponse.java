package com.iflytek.fsp.shield.android.sdk.http;

import java.nio.charset.Charset;

/**
 * The raw answer of the server: the body bytes and the charset its content type names (null when
 * it names none).
 */
public class ApiResponse {
    private byte[] body;
    private Charset charset;

    public ApiResponse(byte[] body, Charset charset) {
        this.body = body;
        this.charset = charset;
    }

    public byte[] getBody() {
        return body;
    }

    public Charset getCharset() {
        return charset;
    }
}
