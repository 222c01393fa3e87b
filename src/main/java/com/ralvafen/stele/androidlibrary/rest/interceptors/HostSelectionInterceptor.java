package com.ralvafen.stele.androidlibrary.rest.interceptors;

import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Rewrites the scheme, host and port of every request at runtime. The fields are shared through the
 * single instance, so one setHostUrl call affects all clients that use this interceptor.
 */
public final class HostSelectionInterceptor implements Interceptor {
    private String scheme;
    private String host;
    private int port;
    private static HostSelectionInterceptor instance = null;

    private HostSelectionInterceptor() { }

    public static HostSelectionInterceptor getInstance(){
        if(instance == null){
            instance = new HostSelectionInterceptor();
        }
        return instance;
    }

    //This function is used to change the base url during runtime
    public synchronized void setHostUrl(String url){
        // url must be a well-formed http or https URL. HttpUrl.parse returns null otherwise, and
        // the next line would then throw.
        HttpUrl httpUrl = HttpUrl.parse(url);
        scheme = httpUrl.scheme();
        host = httpUrl.host();
        port = httpUrl.port();
        Timber.e("Base url changed to %s", host);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl newUrl;
        String scheme;
        String host;
        int port;
        synchronized (this) {
            scheme = this.scheme;
            host = this.host;
            port = this.port;
        }

        // Until setHostUrl has run, requests pass through unchanged. Path and query of the
        // original request are always kept.
        if(scheme != null && host != null){
            newUrl = request.url()
                    .newBuilder()
                    .scheme(scheme)
                    .host(host)
                    .port(port)
                    .build();
            Request.Builder builder = request.newBuilder()
                    .url(newUrl);
            // The request is built through OkHttp3Instrumentation instead of builder.build(), so
            // the New Relic agent still sees it.
            request = OkHttp3Instrumentation.build(builder);
        }

        return chain.proceed(request);
    }
}
