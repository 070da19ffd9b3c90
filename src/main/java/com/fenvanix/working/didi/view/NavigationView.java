/*
 * Highlights one of four navigation icons by giving the chosen one its blue image and every other
 * one its plain image. The views are found once, in the constructor, inside the parent that is
 * passed in.
 */
package com.fenvanix.working.didi.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.fenvanix.working.R;

public class NavigationView {
    private Context context;
    private ImageView image1,image2,image3,image4;

    public NavigationView(Context context,View parent){
        // initView only looks up views, so it can run before context is assigned; setSelect is
        // what needs context.
        initView(parent);
        this.context = context;
    }

    private void initView(View parent) {
        image1 = (ImageView)parent.findViewById(R.id.image_1);
        image2 = (ImageView)parent.findViewById(R.id.image_2);
        image3 = (ImageView)parent.findViewById(R.id.image_3);
        image4 = (ImageView)parent.findViewById(R.id.image_4);
    }

    /**
     * Accepts positions 1 to 4, counted from one. Any other value changes no image, so the current
     * highlight stays. For example, setSelect(3) makes only image3 blue.
     */
    public void setSelect(int postion){
        if (postion == 1){
            image1.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_blue_1));
            image2.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_2));
            image3.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_3));
            image4.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_4));
        }else if (postion == 2){
            image1.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_1));
            image2.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_blue_2));
            image3.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_3));
            image4.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_4));
        }else if (postion == 3){
            image1.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_1));
            image2.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_2));
            image3.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_blue_3));
            image4.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_4));
        }else if (postion == 4){
            image1.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_1));
            image2.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_2));
            image3.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_3));
            image4.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_didi_icon_blue_4));
        }
    }
}
