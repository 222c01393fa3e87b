/*
 * Declares the one method a component calls to inject dependencies into a LogsFragment.
 */
package com.ralvafen.ralvafen.ui.logs;

public interface LogsFragment_GeneratedInjector {
  void injectLogsFragment(LogsFragment logsFragment);
}
