/*
 * Encrypts and decrypts request and response text with DES in CBC mode with PKCS5 padding, and
 * also offers a single-byte XOR scheme over Base64 input. A lazily created singleton sets up the
 * shared key factory. The string-keyed overloads use that factory to turn key text into a DES key,
 * then call the SecretKey overloads with the fixed IV. decryptRequest and encryptResponse wrap
 * those overloads with Base64 and take the key from part of a longer string.
 */
package com.ky.launcher.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESCipher {
    private static final String Algorithm = "DES/CBC/PKCS5Padding";
    private static DESCipher instance = null;
    private static SecretKeyFactory keyFactory = null;
    private static final byte[] IV = {
		0x12, 0x34, 0x56, 0x78,
		(byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    /**
     * keyFactory is only set here, so the string-keyed overloads need Instance() to have run
     * first; if it is still null they throw inside their try and return an empty array.
     */
    public static synchronized DESCipher Instance() {
        if (instance == null) {
            instance = new DESCipher();
            try {
                keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
            }
        }
        return instance;
    }

    /**
     * DES加密算法
     */
    public byte[] encryptToDES(SecretKey key, String info, IvParameterSpec iv) {
        byte[] cipherByte = null;
        try {
            // Get a cipher object.
            Cipher cipher = Cipher.getInstance(Algorithm);//DES是加密方式 CBC是工作模式 PCKS5Padding是填充模式
            cipher.init(Cipher.ENCRYPT_MODE, key, iv); // 设置工作模式为加密模式，给出密钥和向量

            // Uses the platform default charset, the same one decryptRequest decodes with.
            cipherByte = cipher.doFinal(info.getBytes());// 对数据加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, not an empty array, signals a failure here.
        return cipherByte;
    }
    public byte[] encryptToDES(String key, String info) {
	try {
		// DESKeySpec uses only the first 8 bytes and throws on fewer, so an 18-character derived
		// key contributes just its first 8 characters.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes());
		SecretKey secretKey = keyFactory.generateSecret(keySpec);
		IvParameterSpec iv = new IvParameterSpec(IV);
		return encryptToDES(secretKey, info, iv);
	} catch (Exception e)
	{}
	
	return new byte[0];
    }

    /**
     * DES解密算法
     */
  public byte[] decryptByDES(SecretKey key, byte[] info, IvParameterSpec iv) {
    byte[] cipherByte = null;
    try {
        // Get a cipher object.
        Cipher cipher = Cipher.getInstance(Algorithm);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        cipherByte = cipher.doFinal(info);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return cipherByte;
  }
  
  public byte[] decryptByDES(String key, byte[] info) {
    try {
        DESKeySpec keySpec = new DESKeySpec(key.getBytes());
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        IvParameterSpec iv = new IvParameterSpec(IV);
        return decryptByDES(secretKey, info, iv);
    } catch (Exception e)
        {}
    return new byte[0];
}

   public synchronized String MP7EnAndDecrypt(
		int key, String base64) {
	String ret = null;
	try {
		// (byte)(content[i] ^ key) keeps only the low 8 bits of key; any failure returns null.
		byte[] tmp = encryptDecryptByte(Base64.decode(base64), key);
		ret = new String(tmp, "UTF-8");
	} catch (Exception e) {
	}

	return ret;
}

// XORs every byte with the key; applying it twice restores the input.
public synchronized byte[] encryptDecryptByte(byte[] content, int key) {
	byte [] ret = new byte[content.length];
	int i = 0;
	try {
		for (i = 0; i < content.length; ++i) {
			ret[i] = (byte)(content[i] ^ key);
		}
	} catch (Exception e) {
	}

	return ret;
}

// The DES key is taken from characters 13..25 of the sign plus a fixed suffix.
public synchronized String decryptRequest(String keys, String src) {
	String s = null;
	try {
		// A sign shorter than 26 characters makes substring throw, and null is returned without a
		// length check.
		keys = keys.substring(13, 26) + "0M89n";
		byte[] tmp = Base64.decode(src);
		// A null result from decryptByDES makes new String throw, giving null; a key setup failure
		// gives an empty string instead.
		s = new String(DESCipher.Instance().decryptByDES(keys, tmp));
	} catch (Exception e) {}

	return s;
}

public synchronized String encryptResponse(String keys, String src) {
	String s = null;
	try {
		// Shorter keys leave s null, so no response is produced.
		if (keys.length() >= 26)
		{
			keys = keys.substring(13, 26) + "0M89n";
			byte[] tmp = DESCipher.Instance().encryptToDES(keys, src);
			s = Base64.encode(tmp);
		}
	} catch (Exception e) {}

	return s;
}
}
