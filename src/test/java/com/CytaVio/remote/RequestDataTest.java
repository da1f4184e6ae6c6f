/*
 * Checks the Data value that TransformUtil.getParams builds: the test decrypts it with LDes3 and
 * compares the result with the expected sorted query and its signature.
 */
package com.CytaVio.remote;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.utils.rsa.LDes3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {

    /** Data is the query sorted by key (form-encoded values), signed with MD5 of the raw values and the app key, 3DES-encrypted. */
    @Test
    public void dataDecryptsBackToTheSortedSignedQuery() throws Exception {
        AppConfig.appKey = "testAppKey";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", "玩家 1");
        params.put("agent", null);
        params.put("IDCard", 0);
        String key = AppConfig.SECRETTOKEN + AppConfig.appKey;

        // The result is URL-decoded before decryption, so getParams must URL-encode the encrypted
        // text.
        String plain = LDes3.decode(URLDecoder.decode(TransformUtil.getParams(params, key), "UTF-8"), key);

        // The sign input is the raw values in key order IDCard, agent, userName, since capitals
        // sort first: 0, null, 玩家 1, then the app key.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("0null玩家 1testAppKey".getBytes("UTF-8"));
        // %032x keeps leading zeros, so the hex digest is always 32 digits; in the query the space
        // becomes + and the name is percent-encoded.
        assertEquals("IDCard=0&agent=null&userName=%E7%8E%A9%E5%AE%B6+1&sign=" + String.format("%032x", new BigInteger(1, md5)), plain);
    }
}
