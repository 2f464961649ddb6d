/*
 * Declares types that expose a mutable map of named parameters.
 */
package com.td.ispirit2019.chat

interface ChatParam {
    val param:MutableMap<String,Any>
}
