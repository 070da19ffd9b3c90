/*
 * Connects a country list to an alphabetical index strip. The constructor attaches a
 * CountryAdapter to the list. Touches on the strip scroll the list to the section under the
 * finger, and tapping a row reports that country's code and name to the TouchCallback. setData
 * swaps in new rows and refreshes the list.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.CountryAdapter;

import java.util.ArrayList;

/*********************************************
 * Function0: 联系人，国籍选择交互
 **********************************************/
public class ContactsView implements View.OnTouchListener,AdapterView.OnItemClickListener{

    private CountryAdapter adapter;
    private ListView listview;
    private LinearLayout llTable;
    private TouchCallback callback;

    public ContactsView(View view,Context context, TouchCallback callback) {

        listview = (ListView) view.findViewById(R.id.list_contacts);
        llTable = (LinearLayout) view.findViewById(R.id.ll_table);
        llTable.setOnTouchListener(this);
        adapter = new CountryAdapter(context);
        listview.setOnItemClickListener(this);
        listview.setAdapter(adapter);
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returning true on ACTION_DOWN keeps later MOVE events coming to this listener, so
        // dragging keeps scrolling; every other action returns false.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
                motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            int index;
            int height = llTable.getHeight();

            // Maps the touch's vertical position to a section in 0..26. With height 520, y 260
            // gives 13 and y 520 gives 26. y 600 gives 30, which is clamped to 26, and a negative
            // y goes to 0. A zero height makes the division infinite or NaN, which the cast and
            // the clamp turn into 26 or 0.
            int numb = (int) (motionEvent.getY() / height * 26f);
            if (numb <= 0) {
                index = 0;
            } else if (numb > 26) {
                index = 26;
            } else {
                index = numb;
            }
            // The adapter translates the section index into the list position of that section's
            // header.
            int headIndex = adapter.getHeaderPosition(index); // 获取头部分的位置
            listview.setSelection(headIndex);

            return true;
        }
        return false;
    }

    public void setSelect(int index){
        listview.setSelection(index);
    }

    public void setData(ArrayList<String[]> listContactsInfo) {
        adapter.setData(listContactsInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter supplies both the code and the name for the tapped row's position.
        callback.onCountryID(adapter.getCountryID(position), adapter.getCountryName(position));
    }

    public interface TouchCallback{
        void onCountryID(String code, String info);
    }
}
