/*
 * Qualifier marking the Dispatchers.Main binding that CallModule injects.
 */
package com.ralvafen.ralvafen.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainDispatcher
