/*
 * An OkHttp interceptor that replaces every response body with a JSON string. For HTTP 200, a body
 * whose Code is not 0 or 3 and has a non-empty Msg becomes a BaseData with decodeData set to
 * {"Msg": ...}. Otherwise the Data field is decoded with LDes3, first with a key built from
 * SECRETTOKEN, then with one built from EncryptToken, and the result is stored in decodeData. Any
 * other status triggers an ApiManager refresh and fallback JSON naming the HTTP code.
 */
package com.CytaVio.remote.retrofit.util;

import android.text.TextUtils;

import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.ApiManager;
import com.CytaVio.remote.retrofit.bean.BaseData;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.rsa.LDes3;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LInterceptorUtil implements Interceptor {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String jsonStr = null;
        if (response.code() == 200) {
            ResponseBody responseBody = response.body();
            InputStream in = responseBody.byteStream();
            jsonStr = coverStreamtoStr(in);
        } else {
            ApiManager.getInstance().refresh();
            jsonStr = "{\"Result\": false, \"Msg\": \" network error" + response.code() + "\"}";
        }
        // The original body has already been read into jsonStr or is not needed, so it is closed
        // here.
        if (response.body() != null) {
            response.body().close();
        }
        ResponseBody newResponseBody = ResponseBody.create(MEDIA_TYPE, jsonStr);
        Response newResponse = response.newBuilder().body(newResponseBody).build();
        if (newResponseBody != null) {
            newResponseBody.close();
        }
        return newResponse;
    }

    private String coverStreamtoStr(InputStream in) {
        String body = TransformUtil.clearBom(TransformUtil.inputStreamToString(in));
        try {
            JSONObject json = new JSONObject(body);
            int code = json.getInt("Code");
            // error codes other than 0 and 3 carry a plain Msg instead of encrypted Data
            if (code != 0 && code != 3) {
                String msg = json.getString("Msg");
                if (!TextUtils.isEmpty(msg)) {
                    BaseData baseData = new BaseData();
                    baseData.setCode(code);
                    baseData.setMsg(msg);
                    // JSONObject.quote escapes the message so the built JSON stays valid. For
                    // example, He said "hi" becomes "He said \"hi\"".
                    baseData.setDecodeData("{\"Msg\":" + JSONObject.quote(msg) + "}");
                    Gson gson = new Gson();
                    body = gson.toJson(baseData);
                    return body;
                }
            }
        } catch (JSONException e) {
        }
        Gson gson = new Gson();
        BaseData jsondata = gson.fromJson(body, BaseData.class);
        String result = "";
        try {
            // If both decodes throw, result stays "" and decodeData is set empty. A missing Data
            // field ends the same way, because its NullPointerException is caught too.
            result = LDes3.decode(jsondata.getData().toString(), AppConfig.SECRETTOKEN + AppConfig.appKey);
        } catch (Exception e) {
            try {
                result = LDes3.decode(jsondata.getData().toString(), AppConfig.EncryptToken + AppConfig.appKey);
            } catch (Exception eTwo) {
            }
        }
        LLog.e("解密后 = " + result);
        jsondata.setDecodeData(result);
        body = gson.toJson(jsondata);
        return body;
    }
}
