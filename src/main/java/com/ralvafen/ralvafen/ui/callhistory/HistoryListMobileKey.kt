/*
 * Turns an index-and-item key function into an index-only lookup over items.
 */
package com.ralvafen.ralvafen.ui.callhistory

class HistoryListMobileKey(private val key:(index: Int, item: Any?)->Any, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int):Any?= key.invoke(index, items[index])
}
