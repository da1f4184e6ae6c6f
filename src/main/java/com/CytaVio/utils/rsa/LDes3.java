/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a key string
 * from the caller and a fixed IV. encode takes the UTF-8 bytes, encrypts them, Base64-encodes them
 * with LBase64 and then URL-encodes the result. decode reverses only the Base64 and the cipher
 * steps, so it expects Base64 text that has already been URL-decoded.
 */
package com.CytaVio.utils.rsa;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密类
 *
 */
public class LDes3 {

    /**
     * CBC needs an IV of one block; these 8 ASCII characters give exactly the 8-byte DESede block,
     * and both methods use the same IV so their results match.
     */
    final private static String iv = "01234567";

    final private static String encoding = "UTF-8";

    /**
     * 加密
     *
     * @param src           源数据内容
     * @param desPublicKey 加密密钥
     * @return 加密后的内容
     * @throws Exception
     */
    public static String encode(String src, String desPublicKey) throws Exception {
        // --加密--
        DESedeKeySpec keyspec = new DESedeKeySpec(desPublicKey.getBytes());
        // DESedeKeySpec above uses the first 24 bytes of the key string in the platform default
        // charset and throws InvalidKeyException if there are fewer than 24.
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyfactory.generateSecret(keyspec);

        Cipher cipher = Cipher
                .getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, key, ips);
        byte[] destr = cipher.doFinal(src.getBytes(encoding));
        String base64Coder = LBase64.encode(destr);
        // URL-encoding makes the Base64 characters '+', '/' and '=' safe to send, and decode does
        // not undo this step.
        String destrip = URLEncoder.encode(base64Coder, encoding);
        return destrip;
    }

    /**
     * 解密
     *
     * @param encode    加密内容
     * @param publickey 源密钥
     * @return 解密后的内容
     * @throws Exception
     */
    public static String decode(String encode, String publickey)
            throws Exception {
        // --解密--
        String str1 = publickey;
        DESedeKeySpec key = new DESedeKeySpec(str1.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        SecretKey skey = keyfactory.generateSecret(key);

        Cipher deCipher = Cipher
                .getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        deCipher.init(Cipher.DECRYPT_MODE, skey, ips);
        // A wrong key or damaged input usually fails here with BadPaddingException, which, like
        // every other failure, is thrown to the caller.
        byte[] decryptData = deCipher.doFinal(LBase64.decode(encode));
        return new String(decryptData, encoding);

    }

}
