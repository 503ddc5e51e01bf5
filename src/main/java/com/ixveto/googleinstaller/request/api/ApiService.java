/*
 * Retrofit interface declaring the app's HTTP endpoints as paths relative to the base URL set in
 * HttpMethods, each returning an RxJava Observable. Most replies are wrapped in HttpResult for
 * HttpMethods to unwrap, while the APK download returns the raw ResponseBody. Bodies are either a
 * BaseModel or a free-form JsonObject, both serialized by Gson.
 */
package com.ixveto.googleinstaller.request.api;

import io.reactivex.Observable;

import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.advertiselib.model.AdvertisementInfo;
import com.ixveto.googleinstaller.data.model.BaseModel;
import com.ixveto.googleinstaller.data.model.ConfigInfo;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.data.model.RepairSuccess;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.data.model.UserInfo;
import com.ixveto.googleinstaller.net.retrofit.http.HttpResult;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Package-private, so only code in this package, such as HttpMethods, can reach it.
 */
interface ApiService {
    @GET("app/update")
    Observable<HttpResult<UpdateData>> checkUpdate();

    @POST("app/getUser")
    Observable<HttpResult<UserInfo>> fetchUser(@Body BaseModel params);

    @POST("apk/getApks")
    Observable<HttpResult<List<GoogleApp>>> fetchApps(@Body JsonObject params);

    @POST("app/getConfig")
    Observable<HttpResult<ConfigInfo>> fetchConfig(@Body BaseModel params);

    @GET("ad/get_adv_info")
    Observable<HttpResult<Map<String, AdvertisementInfo>>> fetchAdvertisements(@Query("positionKey") String positionKey);

    @GET
    @Streaming
    Observable<ResponseBody> downloadApk(@Url String url);

    @POST("apk/downloadSuccess")
    Observable<HttpResult<Object>> reportDownloadSuccess(@Body JsonObject params);

    @POST("app/feedback")
    Observable<HttpResult<Object>> submitFeedback(@Body JsonObject params);

    @POST("app/repairSuccess")
    Observable<HttpResult<RepairSuccess>> reportRepairSuccess(@Body BaseModel params);
}
