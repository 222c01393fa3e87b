/*
 * Declares the one method a component calls to inject dependencies into a LoginActivity.
 */
package com.ralvafen.ralvafen.ui.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
