/*
 * Shows a four-page introduction: four guide fragments are built once in onSafeCreate, held in
 * mFragmentList and served by an inner FragmentPagerAdapter to the ViewPager, whose position a
 * circle indicator mirrors. Callers start it through launch, which builds the intent with
 * getLaunchIntent and does nothing when the activity is null.
 */
package callara.client.android.petstar.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class GuideActivity extends PetstarActivity {

    /**
     * Owned by this activity and filled in onSafeCreate before the adapter is attached; the
     * adapter reads its count and items straight from this list.
     */
    private final ArrayList<PetstarFragment> mFragmentList = new ArrayList<PetstarFragment>();

    /**
     * Returns null for a null activity, so launch can skip starting anything.
     */
    public static Intent getLaunchIntent(Activity activity) {
        if(activity != null) {
            return new Intent(activity, GuideActivity.class);
        } else {
            return null;
        }
    }

    public static void launch(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        if(intent != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);
        CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
        // The indicator's count is set by hand rather than from mFragmentList, so it has to match
        // the four fragments added below.
        mCirclePageIndicator.setCount(4);
        mCirclePageIndicator.setFillColor(Color.parseColor("#A7A7A7"));
        mCirclePageIndicator.setPageColor(Color.parseColor("#E7E7E7"));

        mFragmentList.add(GuideOneFragment.newInstance());
        mFragmentList.add(GuideTwoFragment.newInstance());
        mFragmentList.add(GuideThreeFragment.newInstance());
        mFragmentList.add(GuideFourFragment.newInstance());
        // Set after the four fragments are added, so the adapter's first getCount returns 4.
        mViewPager.setAdapter(new MyFragmentPagerAdapter());
        mCirclePageIndicator.setViewPager(mViewPager);
        mCirclePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Inner and non-static so it can reach the activity's support fragment manager and
     * mFragmentList. FragmentPagerAdapter asks getItem only for positions whose fragment the
     * manager does not already hold.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }
}
