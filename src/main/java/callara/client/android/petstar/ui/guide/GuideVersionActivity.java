/*
 * Shows a single guide screen whose enter button fades in after a delay. When tapped, the button
 * closes the screen, first opening the main screen unless getLoginAccount().isVistor() is true.
 */
package callara.client.android.petstar.ui.guide;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

public class GuideVersionActivity extends PetstarActivity {

    public static Intent getLaunchIntent(Activity activity) {
        if(activity != null) {
            return new Intent(activity, GuideVersionActivity.class);
        } else {
            return null;
        }
    }

    public static void launch(Activity activity) {
        Intent intent = getLaunchIntent(activity);
        if(intent != null) {
            activity.startActivity(intent);
            // Applies the alpha enter and exit animations to this transition; it runs only when an
            // intent was built, that is, for a non-null activity.
            activity.overridePendingTransition(R.anim.alpha_activityin, R.anim.alpha_activityout);
        }
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_version_guide);
        View enterButton = findViewById(R.id.enter_button);
        // A zero-length alpha animation hides the button at once. It then stays invisible for the
        // 1500 ms delay before the 1000 ms fade from 0 to 1 begins.
        ObjectAnimator.ofFloat(enterButton, "alpha", 0,0).start();
        ObjectAnimator oa = ObjectAnimator.ofFloat(enterButton,"alpha",0,1);
        oa.setDuration(1000);
        oa.setStartDelay(1500);
        oa.start();
        enterButton.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Both branches finish this screen; only when isVistor() is false is
                // MainActivity.launchToShow called first.
                if (getLoginAccount().isVistor()) {
                    finish();
                } else {
                    MainActivity.launchToShow(getActivity());
                    finish();
                }
            }
        });
    }
}
