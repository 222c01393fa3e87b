/*
 * Retrofit calls get once for each service method's return type. The factory hands that type to
 * the stock RxJava2 factory and wraps the adapter it returns. When a call is adapted, the wrapper
 * takes the reactive type the stock adapter built and attaches an error handler matching that
 * type. That handler sends every error onward through asRetrofitException. Because the constructor
 * is private, instances come only from create.
 */
package com.ralvafen.networkerrorhandling.errorhandling

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.IOException
import java.lang.reflect.Type
import org.reactivestreams.Publisher
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Wraps Retrofit's RxJava2 call adapter so that every error of a call reaches subscribers as a
 * [RetrofitException]: an HttpException becomes [RetrofitException.Kind.HTTP] with its response,
 * an IOException [RetrofitException.Kind.NETWORK], anything else
 * [RetrofitException.Kind.UNEXPECTED].
 */
class RxErrorHandlingCallAdapterFactory private constructor() : CallAdapter.Factory() {

    /**
     * One delegate per factory, built when the factory is; every adapter this factory returns
     * wraps one that this delegate made.
     */
    private val original: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    /**
     * Returns null for return types that are not RxJava types, so Retrofit moves on to its other
     * factories (for example for suspend functions).
     */
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // The cast to Any, Any lets the wrapper pass Call<Any> through; it cannot fail at runtime
        // because generic types are erased.
        @Suppress("UNCHECKED_CAST")
        val wrapped = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>?
            ?: return null
        // A separate wrapper for each service method, holding that method's delegate adapter.
        return RxCallAdapterWrapper(wrapped)
    }

    private class RxCallAdapterWrapper(
        private val wrapped: CallAdapter<Any, Any>
    ) : CallAdapter<Any, Any> {

        /**
         * The body type comes unchanged from the delegate, so Retrofit picks the same converter as
         * it would without the wrapper.
         */
        override fun responseType(): Type = wrapped.responseType()

        @Suppress("UNCHECKED_CAST")
        override fun adapt(call: Call<Any>): Any {
            // Completable needs no cast because it has no type parameter. Any result that is none
            // of these five types is returned as is, with no error mapping.
            return when (val result = wrapped.adapt(call)) {
                is Single<*> -> (result as Single<Any>).onErrorResumeNext(
                    Function<Throwable, SingleSource<Any>> { Single.error(asRetrofitException(it)) }
                )
                is Observable<*> -> (result as Observable<Any>).onErrorResumeNext(
                    Function<Throwable, ObservableSource<Any>> { Observable.error(asRetrofitException(it)) }
                )
                is Completable -> result.onErrorResumeNext(
                    Function<Throwable, CompletableSource> { Completable.error(asRetrofitException(it)) }
                )
                is Maybe<*> -> (result as Maybe<Any>).onErrorResumeNext(
                    Function<Throwable, MaybeSource<Any>> { Maybe.error(asRetrofitException(it)) }
                )
                is Flowable<*> -> (result as Flowable<Any>).onErrorResumeNext(
                    Function<Throwable, Publisher<Any>> { Flowable.error(asRetrofitException(it)) }
                )
                else -> result
            }
        }

        /**
         * An error that is already a RetrofitException passes through, so it is never wrapped
         * twice. Each new one keeps the original message and holds the original as its cause. For
         * example, NoConnectivityException is an IOException, so it becomes Kind.NETWORK with the
         * message "No network connection" and a null response.
         */
        private fun asRetrofitException(throwable: Throwable): RetrofitException {
            return when (throwable) {
                is RetrofitException -> throwable
                is HttpException -> RetrofitException(
                    throwable.message,
                    throwable.response(),
                    RetrofitException.Kind.HTTP,
                    throwable
                )
                is IOException -> RetrofitException(
                    throwable.message,
                    null,
                    RetrofitException.Kind.NETWORK,
                    throwable
                )
                else -> RetrofitException(
                    throwable.message,
                    null,
                    RetrofitException.Kind.UNEXPECTED,
                    throwable
                )
            }
        }
    }

    /**
     * The JvmStatic annotation lets Java callers write RxErrorHandlingCallAdapterFactory.create().
     */
    companion object {
        @JvmStatic
        fun create(): CallAdapter.Factory = RxErrorHandlingCallAdapterFactory()
    }
}
