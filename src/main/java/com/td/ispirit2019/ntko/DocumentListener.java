/*
 * Declares an empty public class with no fields or methods.
 */
package com.td.ispirit2019.ntko;

public class DocumentListener {

}
