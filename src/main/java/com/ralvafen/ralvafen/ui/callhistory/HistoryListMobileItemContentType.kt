package com.ralvafen.ralvafen.ui.callhistory

/**
 * Every in-range index maps to null; other indexes throw.
 */
class HistoryListMobileItem(private val items: List<Any?>) : (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(index: Int):Any? {
        items[index]
        return null
    }
}
