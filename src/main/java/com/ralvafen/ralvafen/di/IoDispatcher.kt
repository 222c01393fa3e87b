/*
 * Qualifier marking the Dispatchers.IO binding from CoroutinesScopesModule.
 */
package com.ralvafen.ralvafen.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class IoDispatcher
