/*
 * Declares the hook through which a component injects the fields of a PostQuestionActivity.
 */
package com.ralvafen.ralvafen.ui.callfeedback;

public interface PostQuestionActivity_GeneratedInjector {
  void injectPostQuestionActivity(PostQuestionActivity postQuestionActivity);
}
