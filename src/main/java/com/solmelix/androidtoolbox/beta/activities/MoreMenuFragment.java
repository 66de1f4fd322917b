/*
 * Lists the menu items that MenuManager reports as "more" items, each drawn with the menu_icon
 * layout, and shows a version line below them. Item clicks go to a DispatchCallback built with
 * this fragment.
 */
package com.solmelix.androidtoolbox.beta.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.camera.DispatchCallback;
import app.checkin.MenuManager;
import app.databinding.RecyclerBinding;
import app.ui.list.ItemListAdapter;
import viewmodels.SortableMenuItem;

import com.solmelix.AndroidToolbox.R;

/**
 * "More": the provider's menu items that are not on the bottom bar, and the app version.
 */
public class MoreMenuFragment extends Fragment {
    /** Gets the item the user picks. */
    public interface MoreMenuListener {
        void onItemSelected(SortableMenuItem item);
    }

    public MoreMenuListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_more_menu, container, false);
        ItemListAdapter<SortableMenuItem> adapter = new ItemListAdapter<>(R.layout.menu_icon);
        adapter.clickListener = new DispatchCallback(this, 0);
        // The items are read once, when the view is created; later changes in MenuManager are not
        // shown until the view is built again.
        adapter.setItems(MenuManager.getInstance().moreItems());
        binding.menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.menuList.setAdapter(adapter);
        // The version text is fixed here rather than read from the installed package.
        binding.version.setText(getString(R.string.version) + " 3.1.0 (1580)");
        return binding.getRoot();
    }
}
