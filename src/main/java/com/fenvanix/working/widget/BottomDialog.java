/*
 * Dialog that shows a given layout at the bottom of the screen at full screen width and wires one
 * shared click listener to the listed child ids. Both constructors store their arguments and then
 * call init, which builds the content view and window attributes. setBg, setImage and setText
 * change the built view afterwards.
 */
package com.fenvanix.working.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanix.working.R;

import java.util.List;

public class BottomDialog extends Dialog {

    private Context context;
    private ViewGroup root;
    /**
     * A bgId of -1 means the theme's background is kept. The constructor without a bgId leaves it
     * at -1.
     */
    private int layout, bgId = -1;
    private List<Integer> idList;
    private View.OnClickListener onClickListener;

    public BottomDialog(Context context, int layout, int bgId, List<Integer> idList, View.OnClickListener onClickListener) {
        super(context, R.style.my_dialog);
        this.layout = layout;
        this.onClickListener = onClickListener;
        this.context = context;
        this.idList = idList;
        this.bgId = bgId;
        init();
    }

    public BottomDialog(Context context, int layout, List<Integer> idList,
                        View.OnClickListener onClickListener){
        super(context, R.style.my_dialog);
        this.layout = layout;
        this.onClickListener = onClickListener;
        this.context = context;
        this.idList = idList;
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);

        root = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);

        // Each listed id must exist in the inflated layout, because the result of findViewById is
        // used without a check.
        for (int id : idList) {
            root.findViewById(id).setOnClickListener(onClickListener);
        }

        setContentView(root);

        Window window = getWindow();
        if (bgId != -1) {
            window.setBackgroundDrawableResource(bgId);
        }
        window.setGravity(Gravity.BOTTOM);
        // 设置弹出动画
        window.setWindowAnimations(R.style.dialogstyle);
        // 设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the window height becomes the content's
        // natural height and is not limited by the screen.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        window.setAttributes(lp);
    }

    public void setBg(int bgId) {
        getWindow().setBackgroundDrawableResource(bgId);
    }

    /**
     * The id must name an ImageView inside root, or the cast fails.
     */
    public void setImage(int id, Drawable drawable) {
        ImageView imageView = (ImageView) root.findViewById(id);
        imageView.setImageDrawable(drawable);
    }

    /**
     * The id must name a TextView inside root.
     */
    public void setText(int id, String text) {
        TextView textView = (TextView) root.findViewById(id);
        textView.setText(text);
    }

    public ViewGroup getRoot() {
        return root;
    }
}
