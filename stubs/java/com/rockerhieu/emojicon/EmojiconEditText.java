// Stand-in for the emojicon library's EmojiconEditText (the library is not served): an EditText
// that draws the emoji in its text at the size set by setEmojiconSize.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        emojiconSize = (int) getTextSize();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sizeEmojis(s);
            }
        });
    }

    /** The emoji size in pixels. */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
        Editable text = getText();
        if (text != null) {
            sizeEmojis(text);
        }
    }

    /**
     * Emoji stay in the system font and are only resized, with AbsoluteSizeSpan, after first
     * removing every AbsoluteSizeSpan already in the text. The emojicon library instead swaps each
     * emoji for one of its own bundled images.
     */
    private void sizeEmojis(Editable text) {
        for (AbsoluteSizeSpan span : text.getSpans(0, text.length(), AbsoluteSizeSpan.class)) {
            text.removeSpan(span);
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int next = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                text.setSpan(new AbsoluteSizeSpan(emojiconSize), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF) || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
