/*
 * Wraps a RecyclerView and a BaseQuickAdapter so a screen only has to supply the adapter. Every
 * constructor follows one order: find the RecyclerView, store the context, call initAdapter, set
 * the load animation, then attach the layout manager, the divider and the adapter. openAnimation
 * uses the adapter, so initAdapter has to come first. The remaining methods forward data, click
 * and load-more calls to the adapter.
 */
package com.lorvovel.community.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvovel.community.R;
import com.lorvovel.community.lisenter.RefreshAndLoadMoreLisenter;
import com.lorvovel.community.loadmore.CustomLoadMoreView;

import java.util.List;

public abstract class BaseRecyclerViewManager<T, k extends BaseViewHolder> extends RecyclerView.OnScrollListener {
    RecyclerView recyclerView;
    protected Context context;
    BaseQuickAdapter<T, k> adapter;

    /**
     * Looks up R.id.recyclerview in the activity and uses load animation type 3, while every other
     * constructor uses 1.
     */
    public BaseRecyclerViewManager(Activity activity) {
        recyclerView = (RecyclerView) activity.findViewById(R.id.recyclerview);
        context = activity;
        // initAdapter runs inside the superclass constructor, before any subclass field
        // initializer or constructor body, so it must not depend on subclass fields.
        adapter = initAdapter();
        openAnimation(3);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.addItemDecoration(getItenDecoration());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs fragment.getView() to be non-null, which means the fragment's view must already exist;
     * the context comes from the fragment.
     */
    public BaseRecyclerViewManager(Fragment fragment) {
        recyclerView = (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
        context = fragment.getContext();
        adapter = initAdapter();
        openAnimation(1);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.addItemDecoration(getItenDecoration());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same as the activity constructor, but with a view id chosen by the caller and animation type
     * 1.
     */
    public BaseRecyclerViewManager(Activity activity, int id) {
        recyclerView = (RecyclerView) activity.findViewById(id);
        context = activity;
        adapter = initAdapter();
        openAnimation(1);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.addItemDecoration(getItenDecoration());
        recyclerView.setAdapter(adapter);
    }


    public BaseRecyclerViewManager(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        context = view.getContext();
        adapter = initAdapter();
        openAnimation(1);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.addItemDecoration(getItenDecoration());
        recyclerView.setAdapter(adapter);
    }

    //设置list显示动画
    protected void openAnimation(int AnimationType) {
        adapter.openLoadAnimation(AnimationType);
    }

    //    如果需要换用GridLayoutManager或者StaggeredGridLayoutManager请重写
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public abstract BaseQuickAdapter<T, k> initAdapter();

    //    获取分割线
    protected RecyclerView.ItemDecoration getItenDecoration() {
        return new DividerItemDecoration(context, 0, R.drawable.line_list
                , DensityUtil.dip2px(context, 10)
                , DensityUtil.dip2px(context, 10));
    }

    //    添加数据当加载更多的时候调用此方法，
    public void addList(List<T> data) {
        adapter.addData(data);
    }

    //    添加单个对象，
    public void additem(T data) {
        // Inserts at the data list's size, after the last data item.
        adapter.add(adapter.getData().size(), data);
    }


    //    设置点击事件
    public void setOnItemClick(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    //    返回adapter
    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    //返回recycleview
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    //    设置是否允许滑动至底部加载更多，
    public void setLoadMoreEnable(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    //    底部加载更多完成时调用加载更多完成
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    protected CustomLoadMoreView getLoadMoreView() {
        return new CustomLoadMoreView();
    }


    /**
     * The load-more view is set before the listener, and the RecyclerView is passed to the adapter
     * together with the listener.
     */
    public void addLoadMoreView(RefreshAndLoadMoreLisenter loadMoreLisenter) {
        adapter.setLoadMoreView(getLoadMoreView());
        adapter.setOnLoadMoreListener(loadMoreLisenter, getRecyclerView());
    }

    /**
     * Same as the other overload, for a plain RequestLoadMoreListener.
     */
    public void addLoadMoreView(BaseQuickAdapter.RequestLoadMoreListener loadMoreLisenter) {
        adapter.setLoadMoreView(getLoadMoreView());
        adapter.setOnLoadMoreListener(loadMoreLisenter, getRecyclerView());
    }


    /**
     * Both scroll callbacks only write a log line and change no state.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Log.i("recyclerView", "onScrollStateChanged");
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Log.i("recyclerView", "onScrolled");
    }
}
