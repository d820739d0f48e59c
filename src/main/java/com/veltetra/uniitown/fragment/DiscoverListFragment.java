/*
 * Shows a vertical XRecyclerView filled with 15 placeholder labels built from the "type" argument.
 * Pull-to-refresh and load-more only end their indicators after a delay and never change the data.
 * Tapping an item logs and toasts its label. Views are bound when the view is created and unbound
 * in onDestroyView, which is why the delayed runnables check the field for null.
 */
package com.veltetra.uniitown.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.DiscoverListAdapter;
import com.veltetra.uniitown.bean.Result;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * @title：Discover在TabLayout中的listview
 */
public class DiscoverListFragment extends BaseFragment {

    @Bind(R.id.xrecyclerview_discover)
    XRecyclerView xrecyclerviewDiscover;

    private DiscoverListAdapter adapter;
    private ArrayList<String> listdata;
    private String url = "";
    private int type;

    @Override
    protected View getFragmentView() {
        return View.inflate(context, R.layout.frag_discoverlist, null);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this, fragmentView);
        // getArguments() must not be null here, and a missing "type" reads as 0.
        type = getArguments().getInt("type");
        if (type == 1) {

        }
        listdata = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            // listdata.size() grows along with i, so the label number is 2*i: i=0 gives item0, i=1
            // gives item2, and i=14 gives item28.
            listdata.add("type+" + type + "->item" + (listdata.size() + i));
        }
        initListView();
    }

    private void initListView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xrecyclerviewDiscover.setLayoutManager(linearLayoutManager);
        xrecyclerviewDiscover.setRefreshProgressStyle(-1);
        xrecyclerviewDiscover.setLoadingMoreProgressStyle(7);
        adapter = new DiscoverListAdapter(listdata);
        xrecyclerviewDiscover.setAdapter(adapter);
        xrecyclerviewDiscover.setRefreshing(true);
        xrecyclerviewDiscover.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms this only ends the refresh indicator; listdata and the adapter are
                // left unchanged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the view is destroyed, unbind has cleared the field.
                        if (xrecyclerviewDiscover != null) {
                            xrecyclerviewDiscover.refreshComplete();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Load-more likewise just ends its indicator after 2000 ms without adding any
                // items.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (xrecyclerviewDiscover != null) {
                            xrecyclerviewDiscover.loadMoreComplete();
                        }
                    }
                }, 2000);
            }
        });
        adapter.setOnItemClickListener(new DiscoverListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The clicked data is the label string the adapter passes back for that row.
                Log.d("setOnItemClickListener->", "你点击了item->" + data);
                Toast.makeText(getActivity(), "你点击了item->" + data, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void initNetAndData() {
    }

    @Override
    protected void onSuccess(Result result) {

    }

    @Override
    protected void onFailed() {

    }

    @Override
    protected void onError() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets xrecyclerviewDiscover to null, which the delayed runnables above check
        // before touching the view.
        ButterKnife.unbind(this);
    }
}
