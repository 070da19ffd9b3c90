// Stand-in for the emojicon library's EmojiconGridFragment (the library is not served): a grid of
// emoji; a tap hands the emoji to the activity when it is an OnEmojiconClickedListener.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconGridFragment extends Fragment {
    /** The faces block of Unicode: U+1F600 to U+1F64F. */
    private static final int FIRST_FACE = 0x1F600;
    private static final int LAST_FACE = 0x1F64F;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createGrid(getActivity(), this);
    }

    /** A grid of the faces; a tap goes to the listener that the fragment's activity is, if any. */
    static GridView createGrid(Context context, final Fragment owner) {
        final List<Emojicon> emojis = new ArrayList<Emojicon>();
        for (int codePoint = FIRST_FACE; codePoint <= LAST_FACE; codePoint++) {
            emojis.add(Emojicon.fromCodePoint(codePoint));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojis) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                view.setPadding(0, 8, 0, 8);
                view.setText(getItem(position).getEmoji());
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (owner.getActivity() instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) owner.getActivity()).onEmojiconClicked(emojis.get(position));
                }
            }
        });
        return grid;
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
