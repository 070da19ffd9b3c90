/*
 * Shows a three-column year, month and day picker and reports the chosen date as three plain
 * number strings. The first show() builds the OptionsPickerView and fills the three nested lists
 * on a new thread in initdata(). That thread then posts to handler, which loads the lists into the
 * view, preselects a date and shows it. Later show() calls reuse the built view and lists.
 * Birthday mode changes the year range, the title and how the first selection is chosen.
 */
package com.fenvanix.working.widget.picker;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 年月日三级选择器
 */
public class DataPicker {
    private OptionsPickerView pvOptions;
    private BaseActivity baseActivity;
    private BaseFragment baseFragment;
    private OnClickListener onClickListener;
    /**
     * Birthday mode lists the years 1910 to 2009 and preselects from barthday or 1970; otherwise
     * it lists 2010 to 2029 and preselects today.
     */
    private boolean isBarthday = false;
    /**
     * Expected as year, month and day joined by "-", such as "1985-6-15". It is read only when
     * handler first fills the view, so it must be set before the first show() finishes loading.
     */
    private String barthday;

    /**
     * Year labels, each a number followed by the one-character unit 年, which later code strips by
     * dropping the last character.
     */
    private ArrayList<String> options0Items = new ArrayList<>();
    /**
     * One list of twelve month labels per year, in the same order as options0Items.
     */
    private ArrayList<ArrayList<String>> options1Items = new ArrayList<>();
    /**
     * Day labels indexed by year, then by month; each inner list is as long as that month's day
     * count in that year.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options2Items = new ArrayList<>();

    public DataPicker(BaseActivity baseActivity, boolean isBarthday) {
        this.baseActivity = baseActivity;
        this.isBarthday = isBarthday;
    }

    public DataPicker(BaseFragment baseFragment, boolean isBarthday) {
        this.baseFragment = baseFragment;
        this.isBarthday = isBarthday;
    }

    public void setBarthday(String barthday) {
        this.barthday = barthday;
    }

    /**
     * Only the first call loads data, and the view appears once handler runs; later calls dismiss
     * a visible view and show it again.
     */
    public void show() {
        if (pvOptions == null) {
            if (baseActivity != null) {
                pvOptions = new OptionsPickerView(baseActivity);
                if (isBarthday)
                    pvOptions.setTitle(baseActivity.getString(R.string.birthday));
                // Builds the lists off the calling thread; handler carries the result back.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                }).start();
            } else {
                pvOptions = new OptionsPickerView(baseFragment.getActivity());
                if (isBarthday)
                    pvOptions.setTitle(baseFragment.getString(R.string.birthday));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                }).start();
            }
        } else {
            if (pvOptions.isShowing())
                pvOptions.dismiss();
            pvOptions.show();
        }

    }

    /**
     * Each call appends to the lists, so it must run only once per picker, which the first show()
     * ensures.
     */
    private void initdata() {
        if (isBarthday) {
            // 100 years starting at 1910, so the last is 2009.
            for (int i = 0; i < 100; i++) {
                options0Items.add((i + 1910) + "年");
            }
        } else {
            // 20 years starting at 2010, so the last is 2029.
            for (int i = 0; i < 20; i++) {
                options0Items.add((i + 2010) + "年");
            }
        }

        for (int i = 0; i < options0Items.size(); i++) {
            ArrayList<String> options1Items_1 = new ArrayList<>();
            for (int j = 0; j < 12; j++) {
                options1Items_1.add((1 + j) + "月");
            }
            options1Items.add(options1Items_1);
        }

        for (int i = 0; i < options0Items.size(); i++) {
            ArrayList<ArrayList<String>> options2Items_2 = new ArrayList<>();
            boolean rili = false;
            // Parses the year by dropping the trailing unit character, so "1912年" gives 1912.
            int nianfen = Integer.valueOf(options0Items.get(i).substring(0, options0Items.get(i).length() - 1));
            // Gregorian leap rule: a century year is a leap year only when divisible by 400, and
            // any other year when divisible by 4. For 2000, 2000 % 100 == 0 and 2000 % 400 == 0,
            // so it is a leap year; 1910 % 4 == 2, so it is not.
            switch (nianfen % 100) {
                case 0:
                    if (nianfen % 400 == 0)
                        rili = true;
                    break;
                default:
                    if (nianfen % 4 == 0)
                        rili = true;
                    break;
            }
            // Month j gets 31 or 30 day labels, or 29 or 28 for February, and is stored at index j
            // - 1 of options2Items_2.
            for (int j = 1; j <= 12; j++) {
                ArrayList<String> options1Items_2 = new ArrayList<>();
                switch (j) {
                    case 1:
                        for (int k = 1; k <= 31; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 2:
                        if (rili) {
                            for (int k = 1; k <= 29; k++) {
                                options1Items_2.add(k + "日");
                            }
                        } else {
                            for (int k = 1; k <= 28; k++) {
                                options1Items_2.add(k + "日");
                            }
                        }
                        break;
                    case 3:
                        for (int k = 1; k <= 31; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 4:
                        for (int k = 1; k <= 30; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 5:
                        for (int k = 1; k <= 31; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 6:
                        for (int k = 1; k <= 30; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 7:
                        for (int k = 1; k <= 31; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 8:
                        for (int k = 1; k <= 31; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 9:
                        for (int k = 1; k <= 30; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 10:
                        for (int k = 1; k <= 31; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 11:
                        for (int k = 1; k <= 30; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                    case 12:
                        for (int k = 1; k <= 31; k++) {
                            options1Items_2.add(k + "日");
                        }
                        break;
                }
                options2Items_2.add(options1Items_2);
            }
            options2Items.add(options2Items_2);
        }
        // Hands off to handler only after all three lists are complete.
        handler.sendEmptyMessage(0);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this picker, so
     * handleMessage runs there and not on the loading thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pvOptions.setPicker(options0Items, options1Items, options2Items, true);
            pvOptions.setCyclic(false);
            if (isBarthday) {
                // With no saved birthday, the year column starts at 1970 (index 60) and the month
                // and day columns at January 1.
                if (TextUtils.isEmpty(barthday)) {
                    int selectOption = 0;
                    for (int i = 0; i < options0Items.size(); i++) {
                        // The loop keeps the last matching index, or 0 if nothing matches.
                        if (options0Items.get(i).contains("1970")) {
                            selectOption = i;
                        }
                    }
                    pvOptions.setSelectOptions(selectOption, 0, 0);
                } else {
                    // For "1985-6-15" the year index is 75, the month index 5 and the day index
                    // 14. times must hold three parts, with a numeric month and day.
                    String times[] = barthday.split("-");
                    int selectOption = 0;
                    for (int i = 0; i < options0Items.size(); i++) {
                        // A year outside 1910 to 2009 leaves the year index at 0.
                        if (options0Items.get(i).contains(times[0] + "")) {
                            selectOption = i;
                        }
                    }
                    pvOptions.setSelectOptions(selectOption, Integer.valueOf(times[1]) - 1, Integer.valueOf(times[2]) - 1);
                }

            } else {
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                // Calendar.MONTH is already zero-based, so it is used directly as the month index,
                // while the one-based day needs day - 1.
                int month = now.get(Calendar.MONTH);
                int day = now.get(Calendar.DAY_OF_MONTH);
                int selectOption = 0;
                // A current year outside 2010 to 2029 leaves the year column at index 0, which is
                // 2010.
                for (int i = 0; i < options0Items.size(); i++) {
                    if (options0Items.get(i).contains(year + "")) {
                        selectOption = i;
                    }
                }
                pvOptions.setSelectOptions(selectOption, month, day - 1);
            }

            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3) {
                    // Strips the unit characters, so choosing 1985年, 6月, 15日 delivers "1985", "6",
                    // "15" with no zero padding. addListener must have been called before a
                    // selection is confirmed.
                    onClickListener.onSelect(options0Items.get(option1).substring(0, options0Items.get(option1).length() - 1)
                            , options1Items.get(option1).get(option2).substring(0, options1Items.get(option1).get(option2).length() - 1)
                            , options2Items.get(option1).get(option2).get(option3).substring(0, options2Items.get(option1).get(option2).get(option3).length() - 1));
                }
            });
            pvOptions.show();
        }
    };

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public DataPicker addListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * False until the first show() has created the view.
     */
    public boolean isShowing() {
        if (pvOptions != null)
            return pvOptions.isShowing();
        else
            return false;
    }

    public void dismiss() {
        if (pvOptions != null)
            pvOptions.dismiss();
    }

    public interface OnClickListener {
        void onSelect(String time, String time1, String time2);
    }
}
