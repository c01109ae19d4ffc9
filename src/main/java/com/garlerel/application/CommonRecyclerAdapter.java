package com.garlerel.application;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The app's name for the one-layout list adapter of baseprojectframelibrary (ConversationAdapter
 * and MessageFragment use it); it adds nothing.
 */
public abstract class CommonRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends com.garlerel.baseprojectframelibrary.adapter.CommonRecyclerAdapter<T, VH> {

    public CommonRecyclerAdapter(List<T> data, @LayoutRes int layoutId) {
        super(data, layoutId);
    }
}
