/*
 * Retrofit declaration of a form-encoded POST to index.php whose fields come straight from the
 * given map.
 */
package com.CytaVio.remote.server;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RealNameInterface {
    @FormUrlEncoded
    @POST("index.php")
    Call<ResponseBody> timerTick(@FieldMap Map<String, String> data);



}
