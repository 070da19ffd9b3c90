/*
 * Builds a three-level province, city and district picker from CityDB and reports the chosen name
 * to a listener. The first show() creates the OptionsPickerView, shows a loading indicator on the
 * owning activity or fragment, and fills the three lists on a new thread. That thread then
 * messages the Handler, which hides the indicator, binds the lists, wires the selection callback
 * and shows the picker. Later show() calls reuse the loaded lists. The lists are parallel: entry i
 * of each level belongs to entry i of the level above.
 */
package com.fenvanix.working.widget.picker;

import android.os.Handler;
import android.os.Message;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.BaseActivity;
import com.fenvanix.working.bean.CityListBean;
import com.fenvanix.working.db.CityDB;
import com.fenvanix.working.fragment.BaseFragment;
import com.fenvanix.working.util.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * popupwindow 城市封装
 */
public class CityPicker {

    /**
     * Each constructor sets only one owner; every branch checks baseActivity first and falls back
     * to baseFragment.
     */
    private BaseActivity baseActivity;
    private BaseFragment baseFragment;

    /**
     * Created on the first show(); while it is null, isShowing() reports false and dismiss() does
     * nothing.
     */
    private OptionsPickerView pvOptions;
    private OnClickListener onClickListener;

    /**
     * When true, an unlimited entry sits at index 0 of every level and shifts the database rows by
     * one; only the activity constructor sets it, and the text is read from baseActivity.
     */
    private boolean noLimite;

    //查询的数据库
    private CityDB cityDB;
    //一级列表
    private ArrayList<String> options0Items = new ArrayList<>();

    //二级列表
    private ArrayList<ArrayList<String>> options1Items = new ArrayList<>();

    //三级列表
    private ArrayList<ArrayList<ArrayList<String>>> options2Items = new ArrayList<>();


    public CityPicker(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public CityPicker(BaseActivity baseActivity, boolean noLimite) {
        this.baseActivity = baseActivity;
        this.noLimite = noLimite;
    }

    public CityPicker(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }


    /**
     * 展现省市县选择器
     *
     */
    public void show() {
        // Only the first call loads data; the loading runs off the calling thread, and the picker
        // is shown later from the Handler.
        if (pvOptions == null) {
            if (baseActivity != null) {
                pvOptions = new OptionsPickerView<>(baseActivity);
                pvOptions.setTitle(baseActivity.getString(R.string.choice_address));
                baseActivity.showProgress(R.string.on_loading);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                }).start();
            } else {
                pvOptions = new OptionsPickerView<>(baseFragment.getActivity());
                pvOptions.setTitle(baseFragment.getString(R.string.choice_address));
                baseFragment.showProgress(R.string.on_loading);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initdata();
                    }
                }).start();
            }
        } else {
            // The lists are already loaded here, so the same picker is reopened without touching
            // the database.
            if (pvOptions.isShowing()) {
                pvOptions.dismiss();
            }
            pvOptions.show();
        }
    }


    /**
     * 初始化现有地址三级联动数据
     */
    private void initdata() {
        //设置数据库
        if (baseActivity != null) {
            // Runs on the worker thread started by show(); the database is reached through the
            // owner's context.
            cityDB = CityDB.getInstance(baseActivity);
        } else {
            cityDB = CityDB.getInstance(baseFragment.getActivity());
        }
        //第一级的数据
        options0Items = cityDB.getCityNameList(0);
        // With this placeholder at index 0, entry i of options0Items matches temp0 row i-1.
        if (noLimite) {
            options0Items.add(0, baseActivity.getString(R.string.unlimited));
        }
        List<CityListBean.CityBean> temp0 = cityDB.getList(0);  //第一级整个的数据列表
        Map<String, CityListBean.CityBean> nameAndBeanMap = cityDB.getNameAndBeanMap();

        for (int i = 0; i < options0Items.size(); i++) {
            ArrayList<String> temp = null;
            if (noLimite && i == 0) {
                temp = new ArrayList<>();
                temp.add(0, baseActivity.getString(R.string.unlimited));
                options1Items.add(temp);
            } else {
                // Example: with noLimite, i = 1 reads temp0.get(0), the first database province;
                // without it, i = 1 reads temp0.get(1).
                temp = cityDB.getCityNameList(1, noLimite ? temp0.get(i - 1).getRegionid()
                        : temp0.get(i).getRegionid());

                // A province with no cities gets its own name as its only city, so the second
                // column is never empty and the third level still has a name to look up.
                if (temp.size() == 0) {
                    temp.add(options0Items.get(i));
                }

                options1Items.add(temp);
            }
        }

        for (int i = 0; i < options0Items.size(); i++) {
            ArrayList<ArrayList<String>> temp2 = new ArrayList<>();
            if (noLimite && i == 0) {
                ArrayList<String> temp = new ArrayList<>();
                temp.add(0, baseActivity.getString(R.string.unlimited));
                temp2.add(temp);
                options2Items.add(temp2);
            } else {
                for (int j = 0; j < options1Items.get(i).size(); j++) {
                    // Districts are found by looking up the city's bean by its display name, so
                    // this relies on nameAndBeanMap holding every name placed in the second
                    // column.
                    ArrayList<String> temp = cityDB.getCityNameList(2,
                            nameAndBeanMap.get(options1Items.get(i).get(j)).getRegionid());

                    // Same fallback one level down: a city with no districts lists its own name,
                    // so the selected string can be a city rather than a district.
                    if (temp.size() == 0) {
                        temp.add(options1Items.get(i).get(j));
                    }

                    temp2.add(temp);
                }
                options2Items.add(temp2);
            }
        }
        // Hands control back to the Handler's thread; all view work after loading happens there,
        // not on this worker thread.
        handler.sendEmptyMessage(0);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * created this CityPicker, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (baseActivity != null) {
                baseActivity.hideProgress();
            } else {
                baseFragment.hideProgress();
            }
            pvOptions.setPicker(options0Items, options1Items, options2Items, true);
            // 设置是否循环滚动
            pvOptions.setCyclic(false);
            // 设置地址选择的事件监听
            pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    try {
                        // Passes the third-level name, which through the fallbacks above may be a
                        // district, city or province name.
                        onClickListener.onSelect(cityDB, options2Items.get(options1).get(option2).get(options3));
                    } catch (Exception e) {
                        // If the three indices do not resolve, reports the first district of the
                        // first city under the selected province instead.
                        onClickListener.onSelect(cityDB, options2Items.get(options1).get(0).get(0));
                    }
                }
            });
            // 显示地址选择
            pvOptions.show();
        }
    };

    /**
     * 添加监听器
     */
    public CityPicker addListener(OnClickListener onClickListener) {
        // Returns this so it can be chained with show(); the selection callback reads this field
        // when the user confirms.
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * 城市选择监听器
     */
    public interface OnClickListener{
        void onSelect(CityDB cityDB, String city);
    }

    /**
     * 是否展示
     */
    public boolean isShowing() {
        // False before the first show(), since no picker exists yet.
        if (pvOptions != null) {
            return pvOptions.isShowing();
        } else {
            return false;
        }
    }


    /**
     * 关闭 联动选择器
     */
    public void dismiss(){
        // The loaded lists are kept, so a later show() reopens the picker without reloading.
        if (pvOptions != null){
            pvOptions.dismiss();
        }
    }
}
