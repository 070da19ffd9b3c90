/*
 * Placeholder panel for screens with no data. On construction it sets the background color, fills
 * itself with the view_empty layout, and reads optional XML attributes for the image, the message
 * and whether the head margin view shows. setEmptyText changes the message afterwards.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

/*********************************************
 * Function0: 无数据加载页占位
 **********************************************/
public class EmptyView extends RelativeLayout {

    private final ImageView emptyImage;
    private final TextView emptyText;
    private RelativeLayout emptyView;
    private Context context;

    public EmptyView(Context context) {
        // Instances created in code pass null attributes, so they get the default message, no
        // image, and a head margin this code does not hide.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(context.getResources().getColor(R.color.colorBG));
        View view = inflate(context, R.layout.view_empty, this);
        emptyImage = view.findViewById(R.id.empty_image);
        emptyText = view.findViewById(R.id.empty_text);
        emptyView = view.findViewById(R.id.empty_view);

        // indices: 0 = image, 1 = text, 2 = head margin
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        // The raw indices must match the attribute positions in R.styleable.EmptyView. A missing
        // or empty text falls back to the built-in message.
        String text = typedArray.getString(1);
        if (TextUtils.isEmpty(text))
            emptyText.setText("暂时还没有数据");
        else
            emptyText.setText(text);

        // A missing image attribute yields null, which clears the image.
        emptyImage.setImageDrawable(typedArray.getDrawable(0));
        if (!typedArray.getBoolean(2, true)) {
            view.findViewById(R.id.empty_head_margin).setVisibility(GONE);
        }
        // The TypedArray must be recycled after its last read, so this call stays below every get
        // call.
        typedArray.recycle();
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

}
