/*
 * Shows one help post through an ExpertHelpItem bound to the whole content view, refreshes it from
 * ExpertHelpController, and lets the user post an answer. Each version of the post that arrives
 * goes through showHelp: first the one passed in, then the server's copy, then the one returned
 * after an answer. showHelp stores it, redraws it and sets it as the result, so the caller gets
 * whichever version arrived last.
 */
package callara.client.android.petstar.ui.services.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.library.controller.ExpertHelpController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.services.help.adapteritem.ExpertHelpItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.util.Collections;
import java.util.Map;

/**
 * A help post as the server has it now, with a box to answer it. The caller gets the post back
 * (extra "ExpertHelpBean") with its answer count.
 */
public class ExpertHelpDetailActivity extends PetstarActivity {

    /**
     * The post on screen, whose id both requests send; it stays null until the first showHelp
     * call.
     */
    private ExpertHelpBean mExpertHelpBean;
    private ExpertHelpItem mHelpItem;
    private EditText mAnswerView;

    /** The post of the id, as the server has it. */
    public static void launch(Activity activity, long id) {
        // Only the id is filled, so the first draw shows empty fields until getHelpDetail answers.
        ExpertHelpBean expertHelpBean = new ExpertHelpBean();
        expertHelpBean.id = id;
        if (activity != null) {
            activity.startActivity(new Intent(activity, ExpertHelpDetailActivity.class).putExtra("ExpertHelpBean", expertHelpBean));
        }
    }

    public static void launchForResult(Activity activity, ExpertHelpBean expertHelpBean, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, ExpertHelpDetailActivity.class).putExtra("ExpertHelpBean", expertHelpBean), requestCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_expert_help_detail, PetStringUtil.getString(R.string.help_detail_title));
        // With an empty category map, the icon lookup finds no URI for any post type on this
        // screen.
        mHelpItem = new ExpertHelpItem() {
            @Override
            public Map<Integer, String> getCategoryMap() {
                return Collections.emptyMap();
            }
        };
        // Binding to android.R.id.content looks up the list item's view ids in this activity's
        // layout, so that layout must contain them.
        mHelpItem.onBindViews(findViewById(android.R.id.content));
        mAnswerView = (EditText) findViewById(R.id.answer);
        findViewById(R.id.send).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Nothing is sent when interceptVistor returns true.
                if (!InterceptUtils.interceptVistor()) {
                    // The answer text is sent exactly as typed. On success, the returned post
                    // replaces the shown one and the answer box is cleared.
                    registController(ExpertHelpController.getInstance().reviewHelp(getLoginAccount(), mExpertHelpBean.id,
                            mAnswerView.getText().toString(), new Listener<ExpertHelpBean>() {
                                @Override
                                public void onNext(Controller controller, ExpertHelpBean result) {
                                    mAnswerView.setText(null);
                                    showHelp(result);
                                }

                                @Override
                                public void onError(Controller controller, ClientException error) {
                                    ToastUtils.show(getContext(), error.getDetail());
                                }
                            }));
                }
            }
        });
        // Must run before the request below: it sets mExpertHelpBean, whose id that request reads
        // and which would otherwise still be null.
        showHelp((ExpertHelpBean) getIntent().getSerializableExtra("ExpertHelpBean"));
        // Only onNext is handled here; the passed post stays on screen until the server answers.
        registController(ExpertHelpController.getInstance().getHelpDetail(getLoginAccount(), mExpertHelpBean.id, new Listener<ExpertHelpBean>() {
            @Override
            public void onNext(Controller controller, ExpertHelpBean result) {
                showHelp(result);
            }
        }));
    }

    /**
     * Because the result is set on each call, closing the screen at any point returns the newest
     * post, for example one whose reviewCount went from 2 to 3 after an answer.
     */
    private void showHelp(ExpertHelpBean expertHelpBean) {
        mExpertHelpBean = expertHelpBean;
        mHelpItem.onUpdateViews(expertHelpBean, 0);
        setResult(RESULT_OK, new Intent().putExtra("ExpertHelpBean", expertHelpBean));
    }
}
