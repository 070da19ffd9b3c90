/*
 * Shows a flat list of country entries grouped into lettered sections. setData flattens an array
 * of sections into one list and records each section's size, and getView uses those sizes to put
 * the letter header on the first entry of each section. Each entry is a comma-separated string
 * whose first field is the shown name and whose second is the id; getCountryName and getCountryID
 * read these back. getHeaderPosition maps a section index to the flat position of that section's
 * first entry.
 */
package com.fenvanix.working.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CountryAdapter extends BaseAdapter {
    private ArrayList<String> list;
    private ArrayList<Integer> countList;
    /**
     * Section letters by index: section i is labelled with table[i].
     */
    private final String[] table = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Total entry count across all sections; it stays 0 until setData runs, so the list asks for
     * no rows before that.
     */
    private int count = 0;
    private Context context;
    private LayoutInflater inflater;

    public CountryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(ArrayList<String[]> arrayList) {
        list = new ArrayList<>();
        count = 0;
        countList = new ArrayList<>();

        // Sections are appended in order. Sizes of 2, 0 and 3 give a count of 5 and a countList of
        // 2, 0, 3.
        for (String[] content : arrayList) {
            int length = content.length;
            countList.add(length);
            count += length;
            list.addAll(Arrays.asList(content));
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position,  View convertView,  ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_country, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_country_name);
            viewHolder.tvCountry = (TextView) convertView.findViewById(R.id.tv_country_title);
            viewHolder.llCountry = (LinearLayout) convertView.findViewById(R.id.ll_country);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String[] strings = list.get(position).split(",");

        int p = 0;
        int temp = 0;
        int head = 0;
        // A position starts a section when the running total before that section equals it, which
        // is what temp - position == count tests. Empty sections are skipped and get no header.
        // With sizes 2, 0, 3, position 2 matches at section 2 and shows C, while position 3
        // matches nothing and hides the header.
        for (int i = 0; i < countList.size(); i++) {
            int count = countList.get(i);
            if (count > 0) {
                temp+=count;
                if (temp-position==count) {
                    p = i;
                    head = 1;
                    break;
                }
            }
        }

        if (head != 0) {
            viewHolder.tvCountry.setText(table[p]);
            viewHolder.tvCountry.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.tvCountry.setVisibility(View.GONE);
        }



        viewHolder.tvName.setText(strings[0]);
        return convertView;
    }

    public String getCountryName(int position) {
        String[] strings = list.get(position).split(",");
        // One specific stored name is replaced by the localized R.string.china text; every other
        // name is returned as stored.
        if (TextUtils.equals("中华人民共和国", strings[0])) {
            return context.getString(R.string.china);

        } else {
            return list.get(position).split(",")[0];
        }
    }

    public String getCountryID(int position) {
        return list.get(position).split(",")[1];
    }

    /**
     * Sums the sizes of the sections before sectionIndex. With sizes 2, 0, 3, index 2 gives 2, and
     * an empty section shares its position with the next section.
     */
    public int getHeaderPosition(int sectionIndex) {
        int temp = 0;
        for (int i = 0; i < sectionIndex; i++) {
            temp += countList.get(i);
        }
        return temp;
    }


    class ViewHolder {
        public TextView tvName;
        TextView tvCountry;
        LinearLayout llCountry;
    }
}
