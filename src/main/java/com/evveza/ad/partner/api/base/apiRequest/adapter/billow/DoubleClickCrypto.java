package com.evveza.ad.partner.api.base.apiRequest.adapter.billow;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The price encryption of the DoubleClick (OpenRTB) win-price protocol that billow's macro
 * __bid_price__ takes.
 * <p>
 * A price goes over as micros in an 8 byte big-endian long. The message is
 * {@code iv (16 bytes) | price XOR pad (8 bytes) | signature (4 bytes)}, where
 * {@code pad = HMAC-SHA1(encryptionKey, iv)} and
 * {@code signature = HMAC-SHA1(integrityKey, price | iv)[0..4]}; the message is sent as web-safe
 * Base64 without padding (38 characters).
 */
public class DoubleClickCrypto {

    private static final int INITV_SIZE = 16;
    private static final int SIGNATURE_SIZE = 4;
    private static final int PRICE_SIZE = 8;
    private static final long MICROS_PER_CURRENCY_UNIT = 1000000L;
    private static final String HMAC_ALGORITHM = "HmacSHA1";

    /**
     * The two keys of the protocol: encryption and integrity, both HmacSHA1 keys.
     */
    public static class Keys {
        private final SecretKeySpec encryptionKey;
        private final SecretKeySpec integrityKey;

        public Keys(SecretKeySpec encryptionKey, SecretKeySpec integrityKey) throws InvalidKeyException {
            if (encryptionKey == null || integrityKey == null) {
                throw new InvalidKeyException("keys must not be null");
            }
            this.encryptionKey = encryptionKey;
            this.integrityKey = integrityKey;
            // Fails here, not at the first price, when a key can't serve HmacSHA1.
            newMac(encryptionKey);
            newMac(integrityKey);
        }
    }

    /**
     * Encrypts winning prices.
     */
    public static class Price {
        private final Keys keys;
        private final SecureRandom random = new SecureRandom();

        public Price(Keys keys) {
            this.keys = keys;
        }

        /**
         * @param priceValue the price in currency units; it is sent as micros
         * @param initVector 16 bytes, or null for a new one (time and random bytes)
         * @return the web-safe Base64 message
         */
        public String encodePriceValue(double priceValue, byte[] initVector) throws GeneralSecurityException {
            return encodePriceMicros((long) (priceValue * MICROS_PER_CURRENCY_UNIT), initVector);
        }

        private String encodePriceMicros(long priceMicros, byte[] initVector) throws GeneralSecurityException {
            byte[] iv = initVector == null ? createInitVector() : initVector;
            if (iv.length != INITV_SIZE) {
                throw new GeneralSecurityException("initialization vector must have " + INITV_SIZE + " bytes");
            }
            byte[] plain = ByteBuffer.allocate(PRICE_SIZE).putLong(priceMicros).array();

            byte[] message = new byte[INITV_SIZE + PRICE_SIZE + SIGNATURE_SIZE];
            System.arraycopy(iv, 0, message, 0, INITV_SIZE);

            Mac encMac = newMac(keys.encryptionKey);
            encMac.update(iv);
            byte[] pad = encMac.doFinal();
            for (int i = 0; i < PRICE_SIZE; i++) {
                message[INITV_SIZE + i] = (byte) (plain[i] ^ pad[i]);
            }

            Mac integrityMac = newMac(keys.integrityKey);
            integrityMac.update(plain);
            integrityMac.update(iv);
            byte[] signature = integrityMac.doFinal();
            System.arraycopy(signature, 0, message, INITV_SIZE + PRICE_SIZE, SIGNATURE_SIZE);

            return Base64.encodeToString(message, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }

        /**
         * Seconds and microseconds of now (4 bytes each), then 8 random bytes.
         */
        private byte[] createInitVector() {
            long micros = System.currentTimeMillis() * 1000L;
            byte[] randomPart = new byte[8];
            random.nextBytes(randomPart);
            return ByteBuffer.allocate(INITV_SIZE)
                    .putInt((int) (micros / 1000000L))
                    .putInt((int) (micros % 1000000L))
                    .put(randomPart)
                    .array();
        }
    }

    private static Mac newMac(SecretKeySpec key) throws InvalidKeyException {
        try {
            Mac mac = Mac.getInstance(HMAC_ALGORITHM);
            mac.init(key);
            return mac;
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidKeyException(e);
        }
    }
}
