/*
 * Main screen that pages between tab fragments with a ViewPager. An icon tab indicator and a radio
 * group both follow the pager. After the views are injected, initDate builds the fragment list and
 * adapter, attaches the indicator and keeps the radio buttons and pager pages in step in both
 * directions. The shared fragments list is the one source for the adapter, the add-device button
 * and back-key handling, so its order is the page order.
 */
package com.v380;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseFragmentActivity;
import com.v380.main.ui.FristFragment_;
import com.v380.main.ui.HomeBaseFragment;
import com.v380.main.ui.ThirdFragment_;
import com.v380.view.IconPagerAdapter;
import com.v380.view.IconTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

/**
 * main activity
 */
@EActivity(R.layout.activity_main)
@NoTitle
public class MainActivity extends BaseFragmentActivity {

    @ViewById
    ViewPager mViewPager;
    @ViewById
    RadioGroup rgChannel;

    @ViewById
    IconTabPageIndicator mIndicator;

    @ViewById
    RadioButton barCk1, barCk2, barCk3;

    @ViewById
    ImageButton insertDrvice;
    @ViewById
    RelativeLayout head_head_ll;


    /**
     * Filled only by initFragments; index 0 must be the FristFragment_ instance, because
     * insertDrvice() casts it to that class.
     */
    List<HomeBaseFragment> fragments = new ArrayList<HomeBaseFragment>();

    /**
     * Runs once, after injection. The adapter and this activity share one list instance, so a page
     * index is also an index into fragments.
     */
    @Override
    @AfterViews
    public void initDate() {
        List<HomeBaseFragment> listFragment = initFragments();
        FragmentAdapter mAdapter = new FragmentAdapter(
                listFragment, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // The indicator reads each tab's title and icon through the adapter's IconPagerAdapter
        // methods.
        mIndicator.setViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Every page selection shows the header again. Only page 0 shows the add-device
                // button.
                head_head_ll.setVisibility(View.VISIBLE);

                if (index == 0) {
                    insertDrvice.setVisibility(View.VISIBLE);
                    // Checking a radio button here fires the rgChannel listener below, which asks
                    // the pager for this same page.
                    barCk1.setChecked(true);
                } else if (index == 1) {
                    barCk2.setChecked(true);
                    insertDrvice.setVisibility(View.GONE);
                } else if (index == 2) {
                    barCk3.setChecked(true);
                    insertDrvice.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Maps the checked button's ID to a page index; an ID that matches none of the three
        // buttons leaves the pager alone.
        rgChannel
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkId) {

                        if (barCk1.getId() == checkId) {
                            mViewPager.setCurrentItem(0);
                        } else if (barCk2.getId() == checkId) {
                            mViewPager.setCurrentItem(1);
                        } else if (barCk3.getId() == checkId) {
                            mViewPager.setCurrentItem(2);
                        }
                    }
                });
    }

    @Click
    void barCk1() {
    }

    @Click
    void barCk2() {
    }

    @Click
    void barCk3() {
    }

    private void setStatue(RadioButton tempRB) {
    }

    /**
     * Passes the header's add-device tap to the first fragment. This needs initFragments to have
     * run and fragments.get(0) to be a FristFragment_.
     */
    @Click
    void insertDrvice() {
        ((FristFragment_) fragments.get(0)).insertDrvice();
    }

    /**
     * Appends to the shared field and returns that same list. A second call would add duplicate
     * pages. The order here, device list first and more functions second, sets the page indices.
     */
    private List<HomeBaseFragment> initFragments() {

        HomeBaseFragment deviceListFragment = new FristFragment_();
        deviceListFragment.setTitle(getResources().getString(R.string.btn_serverList));
        deviceListFragment.setIconId(R.drawable.main_tab1);
        fragments.add(deviceListFragment);

        HomeBaseFragment moreFragment = new ThirdFragment_();
        moreFragment.setTitle(getResources().getString(R.string.morefunction));
        moreFragment.setIconId(R.drawable.main_tab3);
        fragments.add(moreFragment);

        return fragments;
    }

    /**
     * Serves pages, icons and titles by list index from the list it was given; getCount follows
     * the list size.
     */
    class FragmentAdapter extends FragmentPagerAdapter implements
    IconPagerAdapter {

        private List<HomeBaseFragment> mFragments;

        public FragmentAdapter(List<HomeBaseFragment> mFragments,
                               FragmentManager fm) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public Fragment getItem(int postion) {
            return mFragments.get(postion);
        }

        @Override
        public int getIconResId(int index) {
            return mFragments.get(index).getIconId();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments.get(position).getTitle();
        }

    }

    /**
     * Back asks the current page's fragment through onBack. If it returns true, the activity
     * finishes and the process exits; if it returns false, false is returned and the key counts as
     * unhandled. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ret = fragments.get(mViewPager
                    .getCurrentItem()).onBack();
            if (ret) {
                finish();
                System.exit(0);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

}
