package com.ralvafen.ralvafen.ui.callfeedback

private object PreviewWithQuestionsCallback1 : () -> Unit {
    /**
     * No-op callback, so the preview renders without a real handler.
     */
    override fun invoke() {
    }

}
