/*
 * Shows a vertical list driven by AIRecyclerViewAdapter below a HeaderView. The header's right
 * action adds one item to the end of the list, and its left action leaves the screen. onCreate
 * inflates the layout, then initView builds the header and the list, then setProperties runs,
 * which does nothing here.
 */
package com.fenvanix.working.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.adapter.AIRecyclerViewAdapter;
import com.fenvanix.working.view.HeaderView;

public class AIActivity extends BaseActivity implements HeaderView.HeaderCallback{

    private HeaderView headerView;

    private RecyclerView recyclerview;
    private AIRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_ai, null);
        setContentView(view);
        initView(view);
        setProperties();
    }

    @Override
    protected void initView(View root) {
        headerView = new HeaderView(root, this);
        // The lookup works only because onCreate calls setContentView before initView.
        recyclerview = (RecyclerView) findViewById(R.id.grid_recycler);
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(llManager);
        adapter = new AIRecyclerViewAdapter(this);
        recyclerview.setAdapter(adapter);
    }

    @Override
    protected void setProperties() {

    }

    @Override
    public void onLeft() {
        goBack();

    }

    @Override
    public void onRight() {
        // The insert position is read back through getItemCount after setCount, so it marks the
        // new last slot only if the count reflects the value just set. For example, with 3 items,
        // setCount(4) runs and then an insertion is reported at position 3.
        adapter.setCount(adapter.getItemCount()+1);
        adapter.notifyItemInserted(adapter.getItemCount() - 1);

    }
}
