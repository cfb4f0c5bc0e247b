package com.ellefen.phoenix6_00_0307.api.props;

import com.ellefen.phoenix6_00_0307.api.ErrorFactory;
import com.ellefen.phoenix6_00_0307.api.PhoenixException;
import com.ellefen.phoenix6_00_0307.api.core.DataUtils;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps a connection's secrets enciphered while they are held in memory, with AES in counter mode
 * over the UTF-16 code units. Counter mode keeps the length, so n characters encipher to n
 * characters, and within one instance a secret always enciphers to the same characters.
 * <p>
 * Key and counter are drawn once, at the first use, from the generator the RandomGenerator and
 * SecureRandomAlgorithm settings choose; settings made after that no longer change them.
 */
public class SecretCipher {

    /**
     * RandomGenerator value, in any case, that draws the key from java.util.Random. Any other
     * value, or none, uses SecureRandom.
     */
    static final String INSECURE_RANDOM = "insecureRandom";

    private String randomGenerator;
    private String secureRandomAlgorithm;

    private SecretKeySpec key;
    private IvParameterSpec counter;

    public String getRandomGenerator() {
        return randomGenerator;
    }

    public void setRandomGenerator(String value) {
        randomGenerator = value;
    }

    /**
     * The SecureRandom algorithm, e.g. "SHA1PRNG"; none means the platform default.
     */
    public String getSecureRandomAlgorithm() {
        return secureRandomAlgorithm;
    }

    public void setSecureRandomAlgorithm(String value) {
        secureRandomAlgorithm = value;
    }

    /**
     * Returns the enciphered form of plain, which is left unchanged.
     */
    char[] encrypt(char[] plain) throws PhoenixException {
        return transform(plain);
    }

    /**
     * Returns the plain characters of a secret this instance enciphered.
     */
    public char[] decrypt(char[] ciphered) throws PhoenixException {
        return transform(ciphered);
    }

    /**
     * Counter mode is its own inverse, so one transform serves both directions.
     */
    private synchronized char[] transform(char[] in) throws PhoenixException {
        if (key == null) {
            createKey();
        }
        byte[] data = new byte[in.length * 2];
        for (int i = 0; i < in.length; i++) {
            data[2 * i] = (byte) (in[i] >> 8);
            data[2 * i + 1] = (byte) in[i];
        }
        byte[] result;
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, counter);
            result = cipher.doFinal(data);
        } catch (GeneralSecurityException ex) {
            throw ErrorFactory.fromConnectionAndCause(null, ex, ErrorFactory.GENERAL_ERROR);
        } finally {
            Arrays.fill(data, (byte) 0);
        }
        char[] out = new char[in.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (((result[2 * i] & 0xff) << 8) | (result[2 * i + 1] & 0xff));
        }
        Arrays.fill(result, (byte) 0);
        return out;
    }

    private void createKey() throws PhoenixException {
        Random random;
        if (INSECURE_RANDOM.equalsIgnoreCase(randomGenerator)) {
            random = new Random();
        } else if (DataUtils.isEmpty(secureRandomAlgorithm)) {
            random = new SecureRandom();
        } else {
            try {
                random = SecureRandom.getInstance(secureRandomAlgorithm);
            } catch (NoSuchAlgorithmException ex) {
                throw ErrorFactory.fromConnectionWithArgs(null, ex, ErrorFactory.INVALID_VALUE,
                        "SecureRandomAlgorithm=" + secureRandomAlgorithm);
            }
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        key = new SecretKeySpec(bytes, 0, 16, "AES");
        counter = new IvParameterSpec(bytes, 16, 16);
        Arrays.fill(bytes, (byte) 0);
    }
}
