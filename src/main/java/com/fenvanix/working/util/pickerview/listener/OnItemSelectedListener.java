/*
 * Declares a single callback that receives the integer index of a selected item.
 */
package com.fenvanix.working.util.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
