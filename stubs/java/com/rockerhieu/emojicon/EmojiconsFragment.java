// Stand-in for the emojicon library's EmojiconsFragment (the library is not served): the emoji
// keyboard, a grid of emoji above a backspace key. Taps on emoji go to the activity as an
// EmojiconGridFragment.OnEmojiconClickedListener, the backspace key to it as an
// OnEmojiconBackspaceClickedListener; input and backspace edit an EditText with them.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

    public EmojiconsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(EmojiconGridFragment.createGrid(getActivity(), this),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView backspace = new TextView(getActivity());
        backspace.setText("\u232B");
        backspace.setTextSize(22);
        backspace.setGravity(Gravity.CENTER);
        backspace.setContentDescription("backspace");
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        root.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Puts the emoji in place of the selection (at the cursor when nothing is selected). */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if (start > end) {
            int swap = start;
            start = end;
            end = swap;
        }
        editText.getText().replace(start, end, emojicon.getEmoji());
    }

    /** Deletes the selection, or else the character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            start = end = editText.length();
        }
        if (start > end) {
            int swap = start;
            start = end;
            end = swap;
        }
        if (start == end) {
            if (start == 0) {
                return;
            }
            start = Character.offsetByCodePoints(editText.getText(), end, -1);
        }
        editText.getText().delete(start, end);
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
