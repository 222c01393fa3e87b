/*
 * Declares one method taking a LogsAlertDialog whose members are to be injected.
 */
package com.ralvafen.ralvafen.ui.preferences;

public interface LogsAlertDialog_GeneratedInjector {
  void injectLogsAlertDialog(LogsAlertDialog logsAlertDialog);
}
