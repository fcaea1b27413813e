package com.sytanix.yunnan.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the ids, mobile numbers, codes and time nodes that the app sends to the portal:
 * AES (ECB, PKCS5 padding) under the portal's shared key, then Base64 without line breaks.
 * The portal decodes them with the same key.
 */
public class Operator {

    private static final String KEY = "yunnan-portal-k1";
    private static Operator instance;

    private Operator() {
    }

    public static synchronized Operator getInstance() {
        if (instance == null) {
            instance = new Operator();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
