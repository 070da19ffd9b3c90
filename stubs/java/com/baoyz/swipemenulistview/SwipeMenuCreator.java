// Stand-in for the swipe-menu library's SwipeMenuCreator (the library is not served): fills in
// the menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
