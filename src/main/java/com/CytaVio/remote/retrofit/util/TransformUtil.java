/*
 * Helpers for the Retrofit layer. getParams turns a parameter map into a signed, key-sorted query
 * string and encrypts it with LDes3. inputStreamToString reads a stream into one string, and
 * clearBom drops a leading byte-order mark.
 */
package com.CytaVio.remote.retrofit.util;

import com.CytaVio.config.AppConfig;
import com.CytaVio.utils.SecurityUtils;
import com.CytaVio.utils.rsa.LDes3;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

public class TransformUtil {
    // Builds a sorted query string, appends an MD5 sign over the values plus the app key, then encrypts it with desKey.
    public static String getParams(HashMap<String, Object> signParams,String desKey){
        StringBuilder signText = new StringBuilder();
        StringBuilder params = new StringBuilder();

        Object[] arr = signParams.keySet().toArray();
        // Sorting the keys fixes the order of both the query and the sign text, so the same map
        // always gives the same sign whatever the HashMap iteration order.
        Arrays.sort(arr);

        for(Object arg:arr){
            // String.valueOf turns a null map value into the text "null", so such entries still go
            // into both the query and the sign text.
            String value=String.valueOf(signParams.get(arg));

            try {
                params.append(arg).append("=").append(URLEncoder.encode(value == null ? "null" : value, "UTF-8")).append("&");
                // The sign text is the raw, unencoded values joined with no separator: {a=1, b=x}
                // gives "1x" here, and the query "a=1&b=x&".
                signText.append(value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        signText.append(AppConfig.appKey);
        String sign=SecurityUtils.getMD5Str(signText.toString());
        try {
            // The loop leaves a trailing "&", so sign becomes the last pair, for example
            // a=1&b=x&sign=<md5>.
            params.append("sign").append("=").append(URLEncoder.encode(sign, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encrypted=null;
        try {
            // Any encryption failure is only printed, and the method then returns null.
            encrypted=LDes3.encode(params.toString().trim(), desKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }


    public static String inputStreamToString(InputStream inputStream) {
        StringBuilder result = new StringBuilder();
        String line = "";
        BufferedReader br = null;
        try {
            // No charset is given, so bytes are decoded with the platform default.
            br = new BufferedReader(new InputStreamReader(inputStream));
            // readLine strips line terminators and the lines are joined without them, so "a\nb"
            // becomes "ab".
            while ((line = br.readLine()) != null) {
                result.append(line);
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, and the reader is closed in either case.
        return "";
    }


    public static String clearBom(String input) {
        // Only one leading U+FEFF is removed, and a null input throws NullPointerException.
        if (input.startsWith("\uFEFF")) {
            return input.substring(1);
        }
        return input;
    }

}
