/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS7 padding, carrying the ciphertext as
 * Base64 text. The constructor derives a fixed 256-bit key from a constant seed and builds a
 * single Cipher and IV that every call reuses. encrypt and decrypt re-initialise that shared
 * Cipher on each call. getBase64 turns a Map into JSON with Gson and passes it through the shared
 * instance's encrypt.
 */
package com.telsabex.kuaimiao.util;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
    private final Cipher cipher;
    private final SecretKeySpec key;
    private AlgorithmParameterSpec spec;
    /**
     * Any length of seed works, since it is hashed to a 32-byte key before use.
     */
    public final static String SEED_16_CHARACTER = "YOUR_AES_KEY_SEED";
    private static AESCrypt instance;

    /**
     * Creates the shared instance on first use; if the constructor throws, null is returned and
     * instance stays null, so the next call tries again.
     */
    public static AESCrypt getInstance() {
        try {
            if (instance == null) {
                instance = new AESCrypt();
            }
            return instance;
        } catch (Exception e) {
            return null;
        }
    }


    public AESCrypt() throws Exception {
        // hash the seed with SHA-256 and use the full 256-bit output as key
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(SEED_16_CHARACTER.getBytes("UTF-8"));
        byte[] keyBytes = new byte[32];
        // Copying all 32 digest bytes gives a 256-bit AES key.
        System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        key = new SecretKeySpec(keyBytes, "AES");
        Log.i("hxx", "key" + "------" + key);
        spec = getIV();
    }

    public AlgorithmParameterSpec getIV() {
        // Sixteen bytes make one AES block, the IV length CBC needs.
        byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        IvParameterSpec ivParameterSpec;
        ivParameterSpec = new IvParameterSpec(iv);
        return ivParameterSpec;
    }

    public String encrypt(String plainText) throws Exception {
        // Re-initialising on every call lets one Cipher object serve both directions.
        cipher.init(Cipher.ENCRYPT_MODE, key, spec);
        byte[] encryptedText = cipher.doFinal(plainText.getBytes("UTF-8"));
        // Base64.DEFAULT wraps the output into lines with newlines, which decode with DEFAULT
        // accepts.
        return new String(Base64.encode(encryptedText, Base64.DEFAULT), "UTF-8");
    }

    public String decrypt(String cryptedText) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, key, spec);
        byte[] bytes = Base64.decode(cryptedText, Base64.DEFAULT);
        byte[] decrypted = cipher.doFinal(bytes);
        return new String(decrypted, "UTF-8");
    }

    /**
     * Serializes the map to JSON and returns it encrypted as a Base64 string,
     * or an empty string if encryption fails.
     */
    public String getBase64(Map map) {
        String json = new Gson().toJson(map);
        String result = "";
        Log.i("hxx", "加密前--" + json);
        try {
            // If getInstance returns null, the resulting exception is caught and the empty result
            // is returned.
            result = getInstance().encrypt(json);
            Log.i("hxx", "加密后--" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
