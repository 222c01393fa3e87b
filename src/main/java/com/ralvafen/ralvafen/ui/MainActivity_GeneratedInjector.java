/*
 * Declares the hook through which a component injects the fields of a MainActivity.
 */
package com.ralvafen.ralvafen.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
