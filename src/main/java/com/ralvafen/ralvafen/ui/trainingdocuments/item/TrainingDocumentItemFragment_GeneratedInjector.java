/*
 * Declares one method taking a TrainingDocumentItemFragment whose members are to be injected.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.item;

public interface TrainingDocumentItemFragment_GeneratedInjector {
  void injectTrainingDocumentItemFragment(TrainingDocumentItemFragment trainingDocumentItemFragment);
}
