/*
 * Builds one Retrofit client over the shared HttpClient in a lazily created singleton and exposes
 * each ApiService call as an Observable. Most methods unwrap HttpResult through ResultMapper, so
 * server-side failures arrive in onError as ApiException, and pass through applySchedulers so the
 * request runs on io and results arrive on the main thread. downloadFile stays on io and is bound
 * to an activity's lifecycle, while recordDownload subscribes itself and only logs. The other
 * methods send nothing until the caller subscribes.
 */
package com.ixveto.googleinstaller.request.api;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.google.gson.JsonObject;
import com.ixveto.googleinstaller.advertiselib.model.AdvertisementInfo;
import com.ixveto.googleinstaller.data.model.BaseModel;
import com.ixveto.googleinstaller.data.model.ConfigInfo;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.data.model.RepairSuccess;
import com.ixveto.googleinstaller.data.model.UpdateData;
import com.ixveto.googleinstaller.data.model.UserInfo;
import com.ixveto.googleinstaller.network.rx.observer.BaseSubscriber;
import com.ixveto.googleinstaller.net.retrofit.http.ApiException;
import com.ixveto.googleinstaller.net.retrofit.http.HttpClient;
import com.ixveto.googleinstaller.net.retrofit.http.HttpResult;
import com.ixveto.googleinstaller.util.AppHelper;
import com.ixveto.googleinstaller.util.Logger;
import com.ixveto.googleinstaller.util.scheduler.SchedulerProvider;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethods {
    private ApiService apiService;

    private HttpMethods() {
        Logger.log("HttpMethods", "Retrofit初始化---");
        HttpClient httpClient = HttpClient.INSTANCE;
        // The base URL comes from the api.base.url system property when set, else the default
        // shown; Retrofit rejects a base URL that does not end in a slash.
        Retrofit retrofit = new Retrofit.Builder().client(httpClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())//GSON 转化器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//RxJava 适配器
                .baseUrl(System.getProperty("api.base.url", "https://api.service.example/google/"))
                .build();
        // The returned proxy builds a request for each call but sends it only when the Observable
        // is subscribed.
        apiService = retrofit.create(ApiService.class);

    }

    /**
     * 单例
     *
     * @return HttpMethods
     */
    public static HttpMethods getInstance() {
        // SingletonHolder is initialized on the first call, so Retrofit is built once and only
        // when needed, and class initialization runs once even under concurrent first calls.
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final HttpMethods instance = new HttpMethods();
    }

    /**
     * The network call subscribes and unsubscribes on io. Everything downstream, including
     * subscribers, runs on the main thread.
     */
    private <T> Observable<T> applySchedulers(Observable<T> observable) {
        return observable.subscribeOn(SchedulerProvider.getInstance().io())
                .unsubscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread());

    }


    // 检查更新
    public Observable<UpdateData> fetchUpdate() {
        // Here the mapper sits after observeOn, so it runs on the main thread. In the other
        // methods it is placed before, so it runs on io.
        return applySchedulers(apiService.checkUpdate())
                .map(new ResultMapper<UpdateData>());
    }

    /**
     * No empty value is given, so a success with null data ends in onError rather than emitting an
     * empty list.
     */
    public Observable<List<GoogleApp>> fetchApps(JsonObject params) {
        return applySchedulers(apiService.fetchApps(params)
                .map(new ResultMapper<List<GoogleApp>>()));
    }

    public Observable<Map<String, AdvertisementInfo>> fetchAdvertisements(String positionKey) {
        return applySchedulers(apiService.fetchAdvertisements(positionKey)
                .map(new ResultMapper<Map<String, AdvertisementInfo>>()));
    }

    /**
     * This skips applySchedulers, so everything stays on io. The stream is disposed when
     * the activity reaches DESTROY.
     */
    public Observable<ResponseBody> downloadFile(
            String url,
            LifecycleProvider<ActivityEvent> lifecycle) {
        // subscribeOn puts the request on io wherever it sits in the chain, and observeOn keeps
        // delivery there, so a subscriber can read the streamed body, which it must close, without
        // blocking the main thread.
        return
                apiService.downloadApk(url)
                        .observeOn(SchedulerProvider.getInstance().io())
                        .subscribeOn(SchedulerProvider.getInstance().io())
                        .compose(lifecycle.bindUntilEvent(ActivityEvent.DESTROY));
    }

    public Observable<ConfigInfo> fetchConfig() {
        return applySchedulers(apiService.fetchConfig(new BaseModel())
                .map(new ResultMapper<ConfigInfo>()));
    }

    /**
     * Subscribes at once and returns nothing to cancel. Without ResultMapper, onValue runs for any
     * parsed response, whatever its result code.
     */
    public void recordDownload(String url) {
        JsonObject params = new JsonObject();
        params.addProperty("url", url);
        params.addProperty("guid", AppHelper.getDeviceId());
        applySchedulers(apiService.reportDownloadSuccess(params)).subscribe(new BaseSubscriber<HttpResult<Object>>() {
            @Override
            public void onValue(HttpResult<Object> result) {
                Logger.log("HttpMethods", "记录成功");
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.log("HttpMethods", "记录失败");

            }
        });
    }

    public Observable<RepairSuccess> reportRepairSuccess() {
        return applySchedulers(apiService.reportRepairSuccess(new BaseModel())
                .map(new ResultMapper<RepairSuccess>()));
    }

    /**
     * The placeholder Object lets a success with null data emit that object instead of failing.
     */
    public Observable<Object> sendFeedback(String userFeedback) {
        JsonObject params = new JsonObject();
        params.addProperty("guid", AppHelper.getDeviceId());
        params.addProperty("feedback", userFeedback);
        return applySchedulers(apiService.submitFeedback(params)
                .map(new ResultMapper<Object>(new Object())));
    }

    public Observable<UserInfo> fetchUser() {
        return applySchedulers(apiService.fetchUser(new BaseModel()).map(new ResultMapper<UserInfo>()));
    }


    /**
     * A non-success HttpResult becomes an ApiException, so callers see failures in onError, never
     * as a value. A success without data gives the empty value the mapper was made with; without
     * one it fails, as a stream carries no null.
     */
    private class ResultMapper<T> implements Function<HttpResult<T>, T> {
        private T empty;

        ResultMapper() {
        }

        ResultMapper(T empty) {
            this.empty = empty;
        }

        @Override
        public T apply(HttpResult<T> result) throws Exception {
            // Checked first, so data on a failed result is never emitted; the code and message
            // move into ApiException.
            if (!result.isSuccess()) {
                throw new ApiException(result.getResultCode(), result.getReturnMsg());
            }

            // E.g. success with results [a, b] emits [a, b]; success with null results emits
            // empty, which for the no-argument mapper is null and makes RxJava's map signal a
            // NullPointerException.
            return result.getResults() != null ? result.getResults() : empty;
        }
    }

}
