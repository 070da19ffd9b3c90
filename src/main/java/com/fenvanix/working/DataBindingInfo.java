/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvanix.working;

public class DataBindingInfo {
}
