/*
 * Declares the method Dagger uses to inject a CallHistoryFragment's fields.
 */
package com.ralvafen.ralvafen.ui.callhistory;

public interface CallHistoryFragment_GeneratedInjector {
  void injectCallHistoryFragment(CallHistoryFragment callHistoryFragment);
}
