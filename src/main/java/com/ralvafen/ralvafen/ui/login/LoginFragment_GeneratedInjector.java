/*
 * Declares the one method a component calls to inject dependencies into a LoginFragment.
 */
package com.ralvafen.ralvafen.ui.login;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
