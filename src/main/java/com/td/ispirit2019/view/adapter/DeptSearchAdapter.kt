/*
 * Declares DeptSearchAdapter as a class with no supertype, parameters or members.
 */
package com.td.ispirit2019.view.adapter

class DeptSearchAdapter
