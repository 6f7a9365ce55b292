/*
 * Base for fragments. Subclasses supply a layout id and two setup hooks, and the hooks run only
 * after the view exists, so they can look up child views through the public view field.
 */
package com.dormerel.fiftytone.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the tabs: inflates setLayout() into {@link #view}, then runs initView() and initData()
 * once the view exists.
 */
public abstract class BaseKtFragment extends Fragment {
    public View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching it here as well would fail.
        view = inflater.inflate(setLayout(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    public abstract int setLayout();

    public abstract void initView();

    public abstract void initData();
}
