package com.td.ispirit2019.chat

/**
 * Marks what kind of @ mention a message carries: none, me, or everyone.
 */
enum class AtType {
    NONE, // 没有@
    ATME, // @我
    ATALL //@所有人
}
