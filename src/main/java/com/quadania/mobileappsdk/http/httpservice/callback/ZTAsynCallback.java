/*
 * Base OkHttp callback that turns each call outcome into typed callbacks. The constructor reads
 * the subclass's type argument to choose a bean parser; if that fails, it switches to a string
 * parser and later wraps the raw body, status and headers in a plain ZTHttpBaseBean. Each outcome
 * calls one failure or success path followed by onFinish. These are posted to the main thread
 * through ZTHandler when isMainDo is set, which is the default, and otherwise run on OkHttp's
 * callback thread.
 */
package com.quadania.mobileappsdk.http.httpservice.callback;

import android.support.annotation.Keep;

import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.http.httpservice.ZTHandler;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBeanParser;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpStringParser;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求回调类
 * 说明：1、用于结果回调，在用户请求成功（网络请求且服务器返回结果，PS:errorcode错误，也是用户请求成功）或者失败（网络请求失败）时，回调结果给用户。
 *      2、回调结果是否在主线程进行，通过setMainDo ( true)设置
 *      3、用户继承该类实现，就中的onSuccess,onNetFailure等方法，处理返回结果，注意在主线程中进行开发者处理。
 *      4、onNetFailure方法，网络请求失败时回调。
 *      5、onSuccess方法，网络请求基本数据对象。
 *      6、onSuccess(Response response, T t)方法，网络请求基本数据对象及okhttp的response。
 */
@Keep
public abstract class ZTAsynCallback<T extends  ZTHttpBaseBean> implements Callback {

    private ZTHttpBaseParser mZtHttpBaseParser;

    private Type mClassType;

    /**
     * Read when each result arrives, so a change made after enqueueing still applies to a pending
     * call.
     */
    protected boolean isMainDo=true;

    protected long startTime;



    /**
     * 构造函数，初始化并获取实例对象，实例化解析器；
     * 通过实现该类，来获取ZTHttpBaseBean子类
     */
    public ZTAsynCallback(){
        try {
            // Works only when the direct superclass of the runtime class is a parameterized
            // ZTAsynCallback, as in new ZTAsynCallback<MyBean>(){...}. If class A extends
            // ZTAsynCallback<B> and C extends A, then C's superclass A is not parameterized, the
            // cast throws, and C falls back to string mode.
            mClassType= ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mZtHttpBaseParser = new ZTHttpBeanParser(mClassType);
        } catch (Throwable e) {
            // A null mClassType marks string mode for onResponse.
            mClassType = null;
            mZtHttpBaseParser = new ZTHttpStringParser();
        }
    }

    /**
     *  msg 是否在main线程中走
     */
    public boolean isMainDo() {
        return isMainDo;
    }

    /**
     *  设置msg callback执行的方式
     */
    public void setMainDo(boolean mainDo) {
        isMainDo = mainDo;
    }

    /**
     * 请求开始
     */
    public abstract void onStart(Request request);

    /**
     * 请求结束
     */
    public abstract void onFinish(Request request,boolean isSuccessful);

    /**
     * 用户请求异常时回调；
     * @param e 异常对象；
     */
    public abstract void onNetFailure(Throwable e);

    /**
     * 用户请求服务器成功，并返回200结果时回调；
     * @param t  服务器结果对象；
     */
    public abstract void onSuccess(T t);

    /**
     * 用户请求服务器成功，并返回异常结果（非200）时回调；
     * @param errorCode 错误码；
     * @param errorMsg 错误消息；
     */
    public abstract void onServerFailure(int errorCode, String errorMsg);

    /**
     * 用户请求服务器成功，请求状态码200时，时，回传更多的数据；
     * @param response  回传okhttp的response；
     * @param t  服务器结果对象；
     */
    public abstract  void onSuccess(Response response , T t);

    /**
     * 上传文件，上传进度；
     */
    public abstract  void onProgress(long total, long current, boolean isUploading);

    @Override
    public final void onFailure(final Call call, final IOException e) {

        // In both modes onNetFailure runs before onFinish(request, false).
        if (isMainDo)
        {
            ZTHandler.getMain().execute(new Runnable() {
                @Override
                public void run() {
                    onNetFailure(e);
                    onFinish(call.request(),false);
                }
            });
        } else
        {

            onNetFailure(e);
            onFinish(call.request(),false);

        }

        try {
            // Runs on the calling thread right after the dispatch above, so with isMainDo set it
            // may run before the posted callbacks; its errors are printed and never reach the
            // subclass.
            ZTBuriedPoint.clientErrorBuriedPoint2001(ZTGiantTools.getGameId(),"2001",ZTEventListener.getCallLog());
        }catch (Throwable e2){
            e2.printStackTrace();
        }




    }

    /**
     * 服务器端返回时回调；返回状态码非200，或者本地解析数据失败时回调onServerFailure；
     * 说明：如果用户设置返回ZTHttpBaseBean，且服务器返回正常返回则会解析返回结果；
     * @param call  okhttp call ；
     * @param response 服务器高级返回对象；
     */
    @Override
    public final void onResponse(final Call call,final Response response) {


        // Only bean mode stops on a non-2xx status; in string mode a 404, for example, still
        // reaches onSuccess with errorCode 404.
        if(null != mClassType && !response.isSuccessful()){


            if (isMainDo)
            {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(),response.message());
                        onFinish(call.request(),false);
                    }
                });
            } else
            {

                onServerFailure(response.code(),response.message());
                onFinish(call.request(),false);

            }

            return;
        }

        T resDetail = null;
        if (null != mClassType)
        {
            // The parser may return null, which leads to the onServerFailure branch below.
            resDetail =(T)mZtHttpBaseParser.parse(response);
        } else
        {
            String rawData = (String)mZtHttpBaseParser.parse(response);
            resDetail = (T)new ZTHttpBaseBean();
            // errorCode and errorMsg hold the HTTP status code and reason phrase, not a
            // server-defined error.
            resDetail.errorCode = response.code();
            resDetail.errorMsg = response.message();
            resDetail.rawResponse = rawData;

            Map<String, Object> mapHeader = new HashMap<String, Object>();
            Headers responseHeaders = response.headers();
            if (responseHeaders != null && responseHeaders.size() > 0)
            {
                for (int i = 0; i < responseHeaders.size(); i++)
                {
                    // A header name that repeats keeps only its last value, since put overwrites
                    // earlier ones.
                    mapHeader.put(responseHeaders.name(i), responseHeaders.value(i));
                }
            }
            resDetail.rawHeaders = mapHeader;
        }

        if (resDetail != null)
        {

            final T bean = resDetail;
            if (isMainDo)
            {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(bean);
                        // Both onSuccess overloads run, the bean-only one first, then onFinish
                        // with true.
                        onSuccess(response,bean);
                        onFinish(call.request(),true);
                    }
                });
            } else
            {

                onSuccess(bean);
                onSuccess(response,bean);
                onFinish(call.request(),true);
            }

        } else
        {

            if (isMainDo)
            {
                ZTHandler.getMain().execute(new Runnable() {
                    @Override
                    public void run() {
                        onServerFailure(response.code(),response.message());
                        // Unlike the non-2xx branch, onFinish receives true here even though
                        // onServerFailure was called.
                        onFinish(call.request(),true);
                    }
                });
            } else
            {
                onServerFailure(response.code(),response.message());
                onFinish(call.request(),true);
            }
        }
    }

}
