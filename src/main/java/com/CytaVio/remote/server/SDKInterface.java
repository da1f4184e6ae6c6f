/*
 * Retrofit endpoints that each take a full URL through @Url. The upload and the JSON POST return
 * RxJava Observables of BaseData<String>. The patch and APK downloads return raw ResponseBody
 * calls, which the caller must read and close.
 */
package com.CytaVio.remote.server;

import com.CytaVio.remote.retrofit.bean.BaseData;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface SDKInterface {

    @Multipart
    @POST
    Observable<BaseData<String>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * Unlike the APK download this one is not streamed, so the whole body is read into memory
     * first.
     */
    @GET
    Call<ResponseBody> downLoadPatchFile(@Url String url);

    @Streaming//大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Call<ResponseBody> downLoadApkFile(@Url String url);

    @POST
    Observable<BaseData<String>> getUsersByRx(@Url String url, @Body JSONObject body);

}
