/*
 * Signs in as the QQ user qq-tom and checks the task manager's coins, task cards and answer counts
 * against the backend's data. It then posts a professional task count event on the message event
 * bus and expects the invitations label and its red dot to update. Clicking the invitations row
 * opens the invited list, whose size and first entry are checked.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import callara.client.android.library.bean.ProssfessionalInvitedItemBean;
import callara.client.android.library.events.push.ReceivePushProfessionalTaskNumEvent;
import callara.client.android.library.socket.bean.ReceiveProfessionalTaskNumBody;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.taskmanager.ProssfessionalInvitedActivity;
import callara.client.android.petstar.ui.taskmanager.TaskManagerActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** An expert's answer manager: coins, task cards, the month, pushed counts, the invited list. */
public class JobTaskManagerTest extends UsersCoinsTest {

    @Test
    public void showsTheExpertsDayAndMonthAndPushedCounts() throws Exception {
        TaskManagerActivity.launch(signInAs("QQ", "qq-tom"));
        host.run(2000);
        assertEquals("190", text(R.id.goldTextView));
        // The list's adapter holds three task cards, the same number as the answer count shown
        // below.
        assertEquals(3, adapter(R.id.task_list).getDataCount());
        assertEquals("3", text(R.id.answerNum));
        assertEquals("2", text(R.id.acceptedNum));
        // an expert's month counts its days down
        assertNotNull(host.topActivity().findViewById(R.id.dayTextView));

        // Only invitedNum is set, and the message dot must stay hidden.
        ReceiveProfessionalTaskNumBody counts = new ReceiveProfessionalTaskNumBody();
        counts.invitedNum = 2;
        // The event reaches the screen through the message bus the way a push would, and the 300
        // ms run gives the screen time to update its views.
        EventBusUtil.getInstance().getMessageEventBus().post(new ReceivePushProfessionalTaskNumEvent(counts));
        host.run(300);
        assertEquals("Invitations (2)", text(R.id.answerInvite));
        assertEquals(View.VISIBLE, host.topActivity().findViewById(R.id.answerInviteRed).getVisibility());
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.messageNotifyRed).getVisibility());

        host.step("click:answerInviteLayout");
        host.run(1500);
        assertEquals(ProssfessionalInvitedActivity.class, host.topActivity().getClass());
        CommonRcvAdapter<ProssfessionalInvitedItemBean> invited = adapter(R.id.recycler_view);
        assertEquals(5, invited.getDataCount());
        // The invited list is expected in the backend's order, with invitation 3 first.
        assertEquals(3, invited.getData().get(0).id);
        assertEquals("Mia", invited.getData().get(0).user.nickName);
    }

    /**
     * Casts the found view to TextView, so an id that is missing or not a text view makes this
     * throw.
     */
    private String text(int id) {
        return ((TextView) host.topActivity().findViewById(id)).getText().toString();
    }
}
