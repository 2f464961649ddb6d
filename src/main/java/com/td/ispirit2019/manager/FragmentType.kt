/*
 * Names the tabs that FragmentFactory.getFragment can build and cache.
 */
package com.td.ispirit2019.manager

enum class FragmentType {
    MSG,
    ORIGANIZATION,
    HOME,
    TODO,
    MY,
    WORKBENCH
}
