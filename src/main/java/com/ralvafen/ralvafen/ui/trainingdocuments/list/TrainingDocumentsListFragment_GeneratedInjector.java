/*
 * Declares one method taking a TrainingDocumentsListFragment whose members are to be injected.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list;

public interface TrainingDocumentsListFragment_GeneratedInjector {
  void injectTrainingDocumentsListFragment(TrainingDocumentsListFragment trainingDocumentsListFragment);
}
