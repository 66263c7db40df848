/*
 * Hosts the find-room request screen. It has a title bar linking to everyone's requests, and a
 * scrollable column that receives the server-defined conditions, the contact form with SMS-code
 * controls, and a submit button. onActivityCreated builds these views once. On every call it
 * prefills the account, makes a new FilterParams over formContainer and the activity's pull-up
 * layer, and runs LoadFormTask. The helper listeners and tasks use its package-private fields
 * directly.
 */
package com.cyrotor.centahouse.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.task.HttpTask;
import com.cyrotor.base.BaseFragment;
import com.cyrotor.base.FilterParams;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.cyrotor.pullmenu.PullMenuBase;
import com.cyrotor.view.MyScrollView;
import com.cyrotor.view.MySendSMSView;
import com.util.AppColors;
import com.util.DisplayUtils;

/**
 * 找房需求
 */
public final class UserFindRoomFragment extends BaseFragment {

    HttpTask loadTask;
    private FrameLayout contentLayer;
    LinearLayout formContainer;
    private View titlebar;
    View formView;
    FilterParams formBuilder;
    EditText accountEdit;
    EditText authCodeEdit;
    MySendSMSView sendCodeButton;

    @Override
    public boolean isOK() {
        // While the pull-up layer is visible, it is reset and false is returned instead of the
        // base check, so that layer is closed first.
        if (contentLayer.isShown()) {
            PullMenuBase.resetLayout(contentLayer);
            return false;
        }
        return super.isOK();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentLayer = getMyBaseAct().getPullUpView();
        if (titlebar == null) {
            titlebar = addTitlebar(0, "购房需求", true);
            TextView editButton = (TextView) titlebar.findViewById(R.id.titlebar_righttext);
            editButton.setOnClickListener(new OpenFindRoomClickListener(this));
            editButton.setText("大家在找");
            editButton.setVisibility(View.VISIBLE);
        }
        // The container and contact form are built only once. A repeated onActivityCreated reuses
        // them, and accountEdit and the other fields stay bound.
        if (formContainer == null) {
            formContainer = new LinearLayout(context);
            formContainer.setOrientation(LinearLayout.VERTICAL);
            MyScrollView scrollView = new MyScrollView(context);
            scrollView.addView(formContainer);
            formContainer.setBackgroundColor(AppColors.colorOffWhite);
            layoutRoot.addView(scrollView, DisplayUtils.createMatchParentParams());

            if (formView == null) {
                formView = getLayoutInflater().inflate(R.layout.user_find_room_add, null);
                accountEdit = (EditText) formView.findViewById(R.id.edt_account);
                authCodeEdit = (EditText) formView.findViewById(R.id.edt_auth_code);
                sendCodeButton = (MySendSMSView) formView.findViewById(R.id.btn_auth_code);
                sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
            }
        }
        accountEdit.setText(App.getSetting("Account"));
        // formBuilder has to exist before LoadFormTask starts, because its onPostExecute reads
        // fragment.formBuilder.
        formBuilder = new FilterParams(formContainer, contentLayer);
        formBuilder.showTitle = false;
        loadTask = new LoadFormTask(this, context);
        loadTask.setProgressDialog("正在加载中");
        loadTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                exit();
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        // Whichever task loadTask holds last, the form load or a submission, is removed when the
        // fragment is destroyed.
        removeTask(loadTask);
        super.onDestroy();
    }
}
