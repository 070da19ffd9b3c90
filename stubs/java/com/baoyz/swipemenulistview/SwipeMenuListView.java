// Stand-in for the swipe-menu library's SwipeMenuListView (the library is not served): a ListView
// whose rows show, beside the adapter's view, the menu that the SwipeMenuCreator makes for them
// (on the right for direction 1, on the left for -1); a tap on a menu button reports the row and
// the button's index to the OnMenuItemClickListener. The menu stays shown rather than slid in.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** 1: the menu sits on the row's right (opened by a swipe to the left); -1: on its left. */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
        invalidateViews();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** A row: the adapter's view beside the menu's buttons. */
    private static class MenuRow extends LinearLayout {
        View content;

        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = adapter.getView(position, row.content, row);
            row.removeAllViews();
            row.content = content;
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                // The creator runs on every getView call, recycled rows included, and builds a new
                // SwipeMenu each time; the library builds a row's menu only once, when it first
                // creates that row's view, and reuses it after that.
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    View button = createButton(menu, i, position);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            menu.getMenuItem(i).getWidth() > 0 ? menu.getMenuItem(i).getWidth()
                                    : ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    if (direction == DIRECTION_RIGHT) {
                        row.addView(button, i, params);
                    } else {
                        row.addView(button, params);
                    }
                }
            }
            return row;
        }

        private View createButton(final SwipeMenu menu, final int index, final int position) {
            SwipeMenuItem item = menu.getMenuItem(index);
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            if (item.getBackground() != null) {
                button.setBackgroundDrawable(item.getBackground());
            }
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        // The boolean that the listener returns is ignored here. In the library, a
                        // false return closes the opened menu after the click, but in this stub
                        // the menu is always shown and never closes.
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            return button;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
