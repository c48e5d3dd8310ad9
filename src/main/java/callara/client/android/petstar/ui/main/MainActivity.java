package callara.client.android.petstar.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * The main screen: a bottom bar with the Show, News, Services and Me tabs. It is single in its
 * task, so launching it again brings it back with the asked tab.
 */
public class MainActivity extends PetstarActivity {

    public static final int TAB_SHOW = 0;
    public static final int TAB_NEWS = 1;
    public static final int TAB_SERVICES = 2;
    public static final int TAB_ME = 3;

    private static final int[] TAB_IDS = {R.id.main_tab_show, R.id.main_tab_news, R.id.main_tab_services, R.id.main_tab_me};

    private int mCurrentTab = -1;

    public static Intent getLaunchIntent(Activity activity) {
        return getLaunchIntent(activity, TAB_SHOW);
    }

    private static Intent getLaunchIntent(Activity activity, int tab) {
        return activity == null ? null : new Intent(activity, MainActivity.class).putExtra("tab", tab);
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
        Intent intent = getLaunchIntent(activity, TAB_SHOW);
        if (intent != null) {
            activity.startActivity(intent);
        }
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
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        selectTab(savedInstanceState != null ? savedInstanceState.getInt("tab", TAB_SHOW) : getIntent().getIntExtra("tab", TAB_SHOW));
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

    private void selectTab(int tab) {
        mCurrentTab = tab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tabView = (TextView) findViewById(TAB_IDS[i]);
            tabView.setSelected(i == tab);
            tabView.setTextColor(getResources().getColor(i == tab ? R.color.main_tab_text_selected : R.color.main_tab_text));
        }
    }
}
