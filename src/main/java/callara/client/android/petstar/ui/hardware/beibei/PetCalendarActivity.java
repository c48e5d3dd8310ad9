/*
 * Lists the last 60 days, newest first, as yyyy-MM-dd and ticks the day that matches the "time"
 * extra. A tap returns result code 1 with that day's start in "time" and closes the screen. The
 * track and health launchers both go through the same launch and pass petId and time as extras.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The days to pick one of for a pet's track or health, today first; the day shown ("time") is
 * ticked. The pick comes back with result code 1 and its "time".
 */
public class PetCalendarActivity extends PetstarActivity {
    /**
     * Number of days listed: today and the 59 days before it.
     */
    private static final int DAYS = 60;

    public static void launchForTrack(Activity activity, long petId, long time, int requestCode) {
        launch(activity, petId, time, requestCode);
    }

    public static void launchForHealth(Activity activity, long petId, long time, int requestCode) {
        launch(activity, petId, time, requestCode);
    }

    private static void launch(Activity activity, long petId, long time, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, PetCalendarActivity.class).putExtra("petId", petId).putExtra("time", time), requestCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_list, PetStringUtil.getString(R.string.pet_text_377));
        final List<Long> days = new ArrayList<Long>();
        List<String> names = new ArrayList<String>();
        Calendar day = Calendar.getInstance();
        // Starts from the day boundary that TimeUtils.getDayMills gives, so each entry is a day
        // start and indexOf below can match it.
        day.setTimeInMillis(TimeUtils.getDayMills(System.currentTimeMillis()));
        for (int i = 0; i < DAYS; i++) {
            days.add(day.getTimeInMillis());
            names.add(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(day.getTimeInMillis())));
            // Calendar handles month and year ends when stepping back, for example from March 1 to
            // the last day of February.
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        // The passed time is cut to its day in the same way; a time older than 60 days, or the
        // default 0, gives -1 and nothing is ticked.
        int shown = days.indexOf(TimeUtils.getDayMills(getIntent().getLongExtra("time", 0)));
        if (shown >= 0) {
            list.setItemChecked(shown, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result code is 1, not RESULT_OK (-1), so callers must check for 1.
                setResult(1, new Intent().putExtra("time", days.get(position)));
                finish();
            }
        });
    }
}
