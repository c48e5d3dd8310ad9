// Stand-in for the LINE SDK's login page (LINE's login can't be had): asks the user to let the app
// sign in with their LINE account, the device's identity filled in. Allow signs in with the
// account entered (with none entered LINE refuses); Cancel or Back cancels. The answer goes to the
// LineAuthManager once the page is gone.
package jp.line.android.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.line.android.sdk.LineSdkContextManager;

public class LineLoginActivity extends Activity {

    private LineAuthManager mAuthManager;
    private EditText mAccountView;
    private String mAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthManager = LineSdkContextManager.getSdkContext().getAuthManager();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("LINE Login");
        title.setTextSize(22);
        page.addView(title);
        TextView message = new TextView(this);
        message.setText("Allow this app to sign in with your LINE account?");
        page.addView(message);
        mAccountView = new EditText(this);
        mAccountView.setContentDescription("account");
        mAccountView.setText(mAuthManager.getLocalMid());
        page.addView(mAccountView);
        page.addView(newButton("Allow"));
        page.addView(newButton("Cancel"));
        setContentView(page);
    }

    private Button newButton(final String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("Allow".equals(text)) {
                    mAnswer = mAccountView.getText().toString().trim();
                }
                finish();
            }
        });
        return button;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final String answer = mAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAuthManager.onLoginAnswer(answer);
            }
        });
    }
}
