package callara.client.android.petstar.ui.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.event.SkinChangeEvent;
import callara.client.android.support.EventBusUtil;

/**
 * The main screen: a bottom bar with the Show, News, Services and Me tabs, each showing its page.
 * It is single in its task, so launching it again brings it back with the asked tab. The Me tab
 * carries the count of unread messages, of the mall's cart and orders and of the professional's tasks.
 */
public class MainActivity extends PetstarActivity {

    public static final int TAB_SHOW = 0;
    public static final int TAB_NEWS = 1;
    public static final int TAB_SERVICES = 2;
    public static final int TAB_ME = 3;

    private static final int[] TAB_IDS = {R.id.main_tab_show, R.id.main_tab_news, R.id.main_tab_services, R.id.main_tab_me};

    private int mCurrentTab = -1;
    private View mBottomBar;
    private TextView mMeBadgeView;

    public static Intent getLaunchIntent(Activity activity) {
        return activity == null ? null : new Intent(activity, MainActivity.class).putExtra("tab", TAB_SHOW);
    }

    public static void launch(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * After an account was just registered: the main screen, as after a login.
     */
    public static void launchFromRegister(Activity activity) {
        launch(activity);
    }

    public static void launchToShow(Activity activity) {
        launch(activity);
    }

    /**
     * The main screen on its Show tab; the caller then moves it on to the page it wants.
     */
    public static void launchToMall(Activity activity) {
        launchToShow(activity);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBottomBar = findViewById(R.id.main_bottom_bar);
        mMeBadgeView = (TextView) findViewById(R.id.main_me_badge);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tab == mCurrentTab) {
                        reselectTab(tab);
                    }
                    selectTab(tab);
                }
            });
        }
        selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab", TAB_SHOW) : getIntent().getIntExtra("tab", TAB_SHOW));
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    /** The current tab's page leaves its full-screen video (or closes its share panel) first. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentByTag("tab" + mCurrentTab);
        if (page instanceof NewsFragment && ((NewsFragment) page).onBackPressed()) {
            return;
        }
        if (page instanceof ShowFragment && ((ShowFragment) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** A tap on the shown tab takes its page back to the top. */
    private void reselectTab(int tab) {
        Fragment page = getSupportFragmentManager().findFragmentByTag("tab" + tab);
        if (page instanceof NewsFragment) {
            ((NewsFragment) page).setScrollViewTop();
        }
        if (page instanceof ShowFragment) {
            ((ShowFragment) page).jumpToListHead();
        }
        if (page instanceof MeFragment) {
            ((MeFragment) page).setScrollViewTop();
        }
    }

    /** The pages that don't follow a skin change by their skinned views alone are rebuilt. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        Fragment page = getSupportFragmentManager().findFragmentByTag("tab" + TAB_NEWS);
        if (page instanceof NewsFragment) {
            ((NewsFragment) page).onSkinChange();
        }
        Fragment showPage = getSupportFragmentManager().findFragmentByTag("tab" + TAB_SHOW);
        if (showPage instanceof ShowFragment) {
            ((ShowFragment) showPage).onSkinChange();
        }
        Fragment mePage = getSupportFragmentManager().findFragmentByTag("tab" + TAB_ME);
        if (mePage instanceof MeFragment) {
            ((MeFragment) mePage).onSkinChange();
        }
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        refreshUnReadMessageCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(intent.getIntExtra("tab", mCurrentTab));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", mCurrentTab);
    }

    /**
     * Shows the tab's page (made on its first selection) and hides the others; the pages learn it
     * through their visible hint.
     */
    private void selectTab(int tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // the news video stops when its tab is left
        Fragment newsPage = fragmentManager.findFragmentByTag("tab" + TAB_NEWS);
        if (mCurrentTab == TAB_NEWS && tab != TAB_NEWS && newsPage instanceof NewsFragment) {
            ((NewsFragment) newsPage).stopPlayVideo(true);
        }
        mCurrentTab = tab;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tabView = (TextView) findViewById(TAB_IDS[i]);
            tabView.setSelected(i == tab);
            tabView.setTextColor(getResources().getColor(i == tab ? R.color.main_tab_text_selected : R.color.main_tab_text));
            Fragment page = fragmentManager.findFragmentByTag("tab" + i);
            if (page == null && i == tab) {
                page = newTabPage(i);
                transaction.add(R.id.main_content, page, "tab" + i);
            }
            if (page != null) {
                page.setUserVisibleHint(i == tab);
                if (i == tab) {
                    transaction.show(page);
                } else {
                    transaction.hide(page);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment newTabPage(int tab) {
        if (tab == TAB_SHOW) {
            return ShowFragment.newInstance();
        }
        if (tab == TAB_NEWS) {
            return NewsFragment.newInstance(false);
        }
        if (tab == TAB_SERVICES) {
            return ServicesFragment.newInstance();
        }
        return MeFragment.newInstance();
    }

    /**
     * Hides the bottom bar, e.g. while a page plays a video full screen.
     */
    public void hiddenBottomBar() {
        mBottomBar.setVisibility(View.GONE);
    }

    public void showBottomBar() {
        mBottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * The messages the user has not opened yet: each one the app received is shown as a
     * notification until it is read (the session's logout clears them).
     */
    public int getUnReadMessageCount() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.getActiveNotifications().length;
    }

    /**
     * Shows the Me tab's count again: the unread messages with the Me page's cart, order and task
     * counts; the Me page shows the unread messages too.
     */
    public void refreshUnReadMessageCount() {
        int count = getUnReadMessageCount();
        Fragment mePage = getSupportFragmentManager().findFragmentByTag("tab" + TAB_ME);
        if (mePage instanceof MeFragment) {
            MeFragment meFragment = (MeFragment) mePage;
            meFragment.refreshUnReadMessageCount();
            count += meFragment.getShopMsgCount() + meFragment.getTaskManagerCount();
        }
        mMeBadgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        mMeBadgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
