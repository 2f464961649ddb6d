package com.td.ispirit2019.ui.view.chat.placeholder

import com.td.ispirit2019.model.Message

/**
 * Helper class for providing sample content for user interfaces created by
 * Android template wizards.
 */
object PlaceholderContent {
    /**
     * A list of sample items.
     */
    val ITEMS: MutableList<Message> = ArrayList()

    /**
     * A map of sample (placeholder) items, by ID.
     */
    val ITEM_MAP: MutableMap<String, PlaceholderItem> = HashMap()

    private val COUNT = 25

    private fun addItem(item: PlaceholderItem) {
        // An item with an existing id replaces the earlier one.
        ITEM_MAP.put(item.id, item)
    }

    private fun createPlaceholderItem(position: Int): PlaceholderItem {
        return PlaceholderItem(position.toString(), "Item $position", makeDetails(position))
    }

    private fun makeDetails(position: Int): String {
        val builder = StringBuilder()
        builder.append("Details about Item: ").append(position)
        // The range is empty for position 0 or below, giving only the heading; position 3 adds
        // three lines.
        for (i in 0..position - 1) {
            builder.append("\nMore details information here.")
        }
        return builder.toString()
    }

    /**
     * A placeholder item representing a piece of content.
     */
    data class PlaceholderItem(val id: String, val content: String, val details: String) {
        /**
         * String conversion shows only content, e.g. "Item 3".
         */
        override fun toString(): String = content

    }
}
