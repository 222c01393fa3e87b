/*
 * Qualifier marking the Dispatchers.Default binding from CoroutinesScopesModule.
 */
package com.ralvafen.ralvafen.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultDispatcher
