/*
 * Declares a single callback that receives one object when a dismissal is reported.
 */
package com.fenvanix.working.util.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object o);
}
