/*
 * Holds a type code, id, name and avatar for one entry.
 */
package com.td.ispirit2019.model

class UserAndGroup(var type: Int, var id: Int, var name: String, var avatar: String)
