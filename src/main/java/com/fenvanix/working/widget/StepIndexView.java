package com.fenvanix.working.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvanix.working.R;

/**
 * 步骤view
 */
public class StepIndexView extends RelativeLayout {

    private Context context;

    /**
       * Class constructor for creating StepIndexView dynamically
       *
       * @param context of application
       */
      public StepIndexView(Context context) {
          // Every constructor chains to the three-argument one, so the step layout is always
          // inflated.
          this(context, null);
      }

      /**
       * Class constructor taking only a context and an attribute set. This constructor
       * is called by the layout inflater.
       *
       * @param context of application
       * @param attrs   AttributeSet from the currently executing activity. 当前执行的活动中的AttributeSet
       */
      public StepIndexView(Context context, AttributeSet attrs) {
          this(context, attrs, 0);
      }

      /**
       * Constructor that inflates the step index layout into this view.
       *
       * @param context  The Context the view is running in, through which it can
       *                 access the current theme, resources, etc.
       * @param attrs    The attributes of the XML tag that is inflating the view.
       * @param defStyle The default style to apply to this view. If 0, no style
       *                 will be applied (beyond what is included in the theme). This may
       *                 either be an attribute resource, whose value will be retrieved
       *                 from the current theme, or an explicit style resource.
       */
      public StepIndexView(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
          this.context = context;
          // Inflating with attachToRoot true adds the step layout as a child of this view. This is
          // what lets findViewById in setStep find R.id.step1 to R.id.step5.
          initiate();
      }

    private void initiate() {
        LayoutInflater.from(context).inflate(R.layout.view_step_index,
                this, true);
    }

      /**
       * This function is used to set the current step, the currently conducting step.
       * <p/>
       * 目前数字只能选择1到5的
       *
       * @param step 步骤
       */
      public void setStep(int step) {
          // Valid steps are 1 to 5. Step N colours ids[N-1]; for example, step 3 colours
          // R.id.step3. A value outside that range is only logged here before the lookup below.
          if (step < 1 || step > 5) {
              try {
                  throw new Exception("数字不合适");
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
          int[] ids = new int[]{
                  R.id.step1, R.id.step2, R.id.step3, R.id.step4,R.id.step5};
          View view = findViewById(ids[step - 1]);
          // Only the given step's background changes. Steps coloured by earlier calls keep their
          // red background.
          view.setBackgroundResource(R.drawable.shape_step_index_red);
      }

}
