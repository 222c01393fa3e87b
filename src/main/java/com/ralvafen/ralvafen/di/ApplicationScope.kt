package com.ralvafen.ralvafen.di

import javax.inject.Qualifier

/**
 * This is our custom application scoped tag annotation.
 * This annotation will be used to associate
 * the annotated elements to our application coroutine scope.
 * If we do not count on having our so needed coroutine scope,
 * we will not be able to run coroutines outside of a View Model or Fragment scope.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationScope
