package com.brareria.ppy.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of fragments added one by one. It sets itself on the given pager; each page's fragment is
 * made from its class and arguments when first shown, and its tab title is the "catename"
 * argument.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<Class<? extends Fragment>> classes = new ArrayList<>();
    private final List<Bundle> arguments = new ArrayList<>();

    public TabPagerAdapter(FragmentActivity activity, ViewPager viewPager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        // Setting the adapter here means pages added later reach the pager only through the
        // notifyDataSetChanged in addFragment.
        viewPager.setAdapter(this);
    }

    public void addFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        classes.add(fragmentClass);
        arguments.add(args);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
        // classes and arguments share the same indexes.
        return Fragment.instantiate(context, classes.get(position).getName(), arguments.get(position));
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null if the page's bundle holds no "catename" entry.
        return arguments.get(position).getString("catename");
    }
}
