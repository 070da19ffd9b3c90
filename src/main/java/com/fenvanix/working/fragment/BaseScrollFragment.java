/*
 * Marks a base fragment as a ScrollableHelper scrollable container.
 */
package com.fenvanix.working.fragment;

import com.fenvanix.working.view.ScrollableHelper;

public abstract class BaseScrollFragment extends BaseFragment
        implements ScrollableHelper.ScrollableContainer {
}
