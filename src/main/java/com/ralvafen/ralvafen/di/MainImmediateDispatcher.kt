/*
 * Qualifier with BINARY retention, kept in class files but not visible through runtime reflection.
 */
package com.ralvafen.ralvafen.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainImmediateDispatcher
