/*
 * Compound row that inflates an icon, a title, a secondary text and a count bubble into itself on
 * a white background. The icon and title come from the clickitem styleable attributes at creation.
 * setText fills the secondary text, and setMsgNum or clearMsgNum shows or hides the bubble.
 */
package com.fenvanix.working.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

public class ClickItem extends RelativeLayout {

    private ImageView image;
    private TextView text;
    private TextView msgNum;
    private TextView text2;

    public ClickItem(Context context) {
        this(context, null);
    }

    public ClickItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(context.getResources().getColor(R.color.white));
        View root = View.inflate(context, R.layout.view_click_item, this);
        image = (ImageView) root.findViewById(R.id.image);
        text = (TextView) root.findViewById(R.id.text);
        msgNum = (TextView) root.findViewById(R.id.bubble);
        text2 = (TextView) root.findViewById(R.id.text2);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.clickitem);
        // Indexes 1 and 0 follow the order of attributes in the clickitem styleable. Reordering
        // that declaration would swap which value is read as the title and which as the icon.
        text.setText(typedArray.getString(1));
        image.setImageDrawable(typedArray.getDrawable(0));
        typedArray.recycle();
    }

    /**
     * Writes to the secondary text, not to the title set from XML.
     */
    public void setText(int res) {
        text2.setText(res);
    }

    public void setText(String text) {
        text2.setText(text);
    }

    public void setMsgNum(String text) {
        msgNum.setVisibility(VISIBLE);
        msgNum.setText(text);
    }

    public void clearMsgNum() {
        msgNum.setVisibility(GONE);
    }
}
