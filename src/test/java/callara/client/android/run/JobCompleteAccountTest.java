/*
 * Runs a single sign-on with WeChat using the device's account, lands on the account-completion
 * screen and checks that the nickname starts as the account's own. It then checks that a blank
 * nickname is rejected and that a long nickname is cut. It fills in the nickname, gender and an
 * album avatar, submits, and checks the backend's user record, the uploaded avatar and the local
 * account.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.account.AccountManager;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.person.me.SubmitAccountInfoActivity;
import callara.client.android.server.PetServer;

/** Completing the account after a single sign-on registered it. */
public class JobCompleteAccountTest extends AppTest {

    @Test
    public void ssoSignUpCompletesNicknameGenderAndAvatar() throws Exception {
        openStartScreen();
        host.step("sso");
        host.run(500);
        // A null account means the device's own; after the sso step this lands on the completion
        // screen instead of the main one.
        signIn("WeChat", null);
        assertEquals(SubmitAccountInfoActivity.class, host.topActivity().getClass());
        EditText nickname = (EditText) host.topActivity().findViewById(R.id.nickname_edit);
        assertEquals(AccountManager.getInstance().getLoginAccount().getNickName(), nickname.getText().toString());

        // A single space counts as no nickname, so the screen stays open and shows the toast.
        host.step("type:nickname_edit= ");
        host.step("click:done_button");
        host.run(300);
        assertEquals("Please enter a nickname.", toast());
        assertEquals(SubmitAccountInfoActivity.class, host.topActivity().getClass());

        // an emoji past the limit is cut whole, not leaving half of it
        String thirty = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        // Thirty letters plus one dog emoji, written as its surrogate pair; the field keeps
        // exactly the thirty letters, so both chars of the emoji are dropped together.
        host.step("type:nickname_edit=" + thirty + "\uD83D\uDC36");
        assertEquals(thirty, nickname.getText().toString());

        host.step("type:nickname_edit=Bella");
        // The backend stores this choice as gender 1, which the record check below expects.
        host.step("click:sex_boy");
        host.step("click:profile_image_layout");
        host.run(300);
        host.step("click:Choose from album");
        host.run(1000);
        host.step("click:image");
        host.run(1000);
        host.step("click:Done");
        host.run(1500);
        assertEquals("Bella", nickname.getText().toString());
        host.step("click:done_button");
        host.run(1500);

        JsonObject user = PetServer.getData().getUser(AccountManager.getInstance().getLoginAccount().getUid());
        assertEquals("Bella", user.get("nickName").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        String icon = user.get("icon").getAsString();
        // The part of the icon URL after "/files/" is the upload's key, e.g. ".../files/a.jpg"
        // gives "a.jpg"; getUpload finding it proves the avatar file itself was uploaded.
        assertNotNull(PetServer.getData().getUpload(icon.substring(icon.indexOf("/files/") + "/files/".length())));
        assertEquals("Bella", AccountManager.getInstance().getLoginAccount().getNickName());
    }
}
