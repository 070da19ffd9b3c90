/*
 * Declares one method through which an implementing object supplies its display text as a string.
 */
package com.fenvanix.working.util.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
