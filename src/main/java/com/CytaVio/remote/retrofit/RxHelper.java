/*
 * Turns a decoded server envelope into an RxJava stream. A zero code emits the decrypted payload
 * string once. Any other code parses that payload as an object with a Msg and fails the stream
 * with that message: code 3 first sends it to the SDK as a remote-login event, and code 7 prefixes
 * it with "isEmulator:".
 */
package com.CytaVio.remote.retrofit;

import com.CytaVio.remote.bean.BaseDao;
import com.CytaVio.remote.retrofit.bean.BaseData;
import com.CytaVio.sdk.LSDK;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxHelper {

    /**
     * Meant for flatMap after a call that yields a BaseData. Failures are java.lang.Error rather
     * than Exception, so ProgressSubscriber.onError passes the server message through unchanged
     * instead of mapping it.
     */
    public static Func1<BaseData, Observable<String>> handleFunc() {
        return new Func1<BaseData, Observable<String>>() {
            @Override
            public Observable<String> call(BaseData baseResult) {
                //网络请求成功与失败结果集判断
                if (baseResult.getCode() == 0) {
                    return createData(baseResult.getDecodeData());
                } else {
                    // Relies on decodeData being JSON with a Msg field, which is the shape the
                    // interceptor builds for codes other than 0 and 3.
                    BaseDao baseDao = new Gson().fromJson(baseResult.getDecodeData(), BaseDao.class);
                    if (baseResult.getCode() == 3) {
                        LSDK.getInstance().send(LSDK.REMOTE_LOGIN, baseDao.getMsg());
                    } else if (baseResult.getCode() == 7) {
                        // 模拟器访问
                        return Observable.error(new Error("isEmulator:" + baseDao.getMsg()));
                    }
                    return Observable.error(new Error(baseDao.getMsg()));
                }
            }
        };
    }

    /**
     * 生成Observable
     */
    static <T> Observable<T> createData(final T data) {
        // The Observable is cold, so each subscriber receives the same value once and then
        // completion.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
