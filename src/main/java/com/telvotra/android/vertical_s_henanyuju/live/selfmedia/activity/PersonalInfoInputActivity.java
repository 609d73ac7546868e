/*
 * Lets the signed-in user edit either their nickname or their personal profile text on one screen,
 * then saves it through SaveUserInfoTask. The caller passes the current text and a type string,
 * and the screen reads the current user from Session. The type sets the title, hint, line count
 * and length limit, and a text watcher keeps the remaining-character counter in step. Saving reads
 * the edited field, validates it, and sends it together with the other profile fields taken
 * unchanged from the session user. Once the save succeeds, the screen returns RESULT_OK to the
 * caller.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.im.manager.SensitiveWordManager;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.SaveUserInfoTask;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.StringUtils;

/**
 * 个性信息输入
 */
public class PersonalInfoInputActivity extends BaseActivity implements View.OnClickListener, SaveUserInfoTask.OnSaveUserListener {
    /**
     * 输入的内容
     */
    private EditText mInfoEditText;
    /**
     * 剩余多少数字
     */
    private TextView mInfoNumTv;
    /**
     * 内容
     */
    private String mContent;
    /**
     * 昵称或者个人简介
     */
    private String mType;
    /**
     * 修改个人资料
     */
    private UserInfo mUserInfo;
    /**
     * 允许输入的最多个数
     */
    private int mMaxLength;

    public static void invoke(Activity context, String content, String type) {
        Intent intent = new Intent(context, PersonalInfoInputActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        // Results come back to the calling activity under request code 148; RESULT_OK is set only
        // in onSaveUserSuc.
        context.startActivityForResult(intent, 148);
    }

    @Override
    public String getRefer() {
        return "puser_edit_input";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getExtra();
        // With no current user, or when isSidUser() is true, the screen closes before any layout
        // is set, so initView never runs.
        if (null == mUserInfo || mUserInfo.isSidUser()) {
            finish();
            return;
        }
        setContentView(R.layout.layer_personnal_info_input);
        initView();
    }

    /**
     * 获取数据
     */
    private void getExtra() {
        mContent = getIntent().getStringExtra("content");
        mType = getIntent().getStringExtra("type");
        mUserInfo = Session.getInstance().getCurUserInfo();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mInfoEditText = (EditText) findViewById(R.id.edit_user_desc);
        mInfoNumTv = (TextView) findViewById(R.id.tv_desc_num);
        String inputTitle;
        String hintStr;
        // Only the exact string "type_modify_nickname" selects the nickname form (14 characters,
        // one line, no hint); any other type, null included, gets the profile form (60 characters,
        // five lines).
        if ("type_modify_nickname".equals(mType)) {
            inputTitle = "昵称";
            hintStr = "";
            mMaxLength = 14;
            mInfoEditText.setLines(1);
        } else {
            inputTitle = "个人简介";
            hintStr = "彰显个性,畅所欲言";
            mMaxLength = 60;
            mInfoEditText.setLines(5);
        }
        mInfoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        mInfoEditText.setHint(hintStr);
        // The counter starts at the full limit, and the watcher registered in setListener corrects
        // it when the prefilled content is appended below.
        mInfoNumTv.setText(String.valueOf(mMaxLength));
        mTitleBar.actionButton.setVisibility(View.GONE);
        mTitleBar.actionText.setVisibility(View.VISIBLE);
        mTitleBar.actionText.setText("保存");
        mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
        mTitleBar.titleText.setText(inputTitle);
        setListener();
        // This runs after setListener, so appending the content fires afterTextChanged. For
        // example, a nickname "hello" leaves the counter at 14 - 5 = 9.
        if (StringUtils.isBlank(mContent)) {
            mInfoEditText.setText("");
        } else {
            mInfoEditText.append(mContent);
        }
    }

    private void setListener() {
        mTitleBar.actionText.setOnClickListener(this);
        mInfoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace shows the full limit. Otherwise the untrimmed
                // length is subtracted, so with a limit of 60, "  ab " shows 55.
                mInfoNumTv.setText(String.valueOf(StringUtils.isBlank(mInfoEditText.getText().toString()) ? mMaxLength : mMaxLength - mInfoEditText.getText().toString().length()));
            }
        });
    }

    /**
     * 获取输入的内容
     */
    private String getEditContent(String key) {
        // Text is trimmed first. All newlines are then removed only when key is not blank, so the
        // nickname path (key "\n") turns "a\nb " into "ab", while the profile path (key "") keeps
        // inner newlines.
        String s = mInfoEditText.getText().toString().trim();
        try {
            if (StringUtils.isNotBlank(s) && StringUtils.isNotBlank(key) && s.contains("\n")) {
                s = s.replaceAll("\n", "");
            }
        } catch (Exception e) {
            Logger.printException(e);
        }

        return s;
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleBar.actionText) {
            /**
             * 修改个人资料
             */
            saveUserInfo();
        }
    }

    private void saveUserInfo() {
        String nickName;
        String signature;
        // Only the field being edited comes from the input. The other text field, the avatar
        // address and the gender are the session user's current values, so the task receives a
        // full profile.
        if ("type_modify_nickname".equals(mType)) {
            nickName = getEditContent("\n");
            signature = mUserInfo.signature;
        } else {
            nickName = mUserInfo.nickName;
            signature = getEditContent("");
        }
        // If validation fails, a toast is shown and nothing is sent. checkContent re-reads the
        // field with key "", so newlines are kept during the check.
        if (checkContent()) {
            new SaveUserInfoTask().saveUserInfo(this, mUserInfo.picAddress, nickName, signature, mUserInfo.gender, getRefer(), this);
        }
    }

    /**
     * 检测输入是否合法
     */
    private boolean checkContent() {
        boolean result = false;
        // The checks run in order: no network, then blank after trimming, then the sensitive-word
        // check, which both form types use. Only the first failure is reported.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ListUtils.showToast(this, getString(R.string.no_net_error), 0);
        } else {
            String content = getEditContent("");
            if (StringUtils.isBlank(content)) {
                ListUtils.showToast(this, "输入的内容不能为空", 0);
            } else if (SensitiveWordManager.getInstance().hasIllegalNickname(content)) {
                ListUtils.showToast(this, "您输入的内容违规或不合法", 0);
            } else {
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The trimmed current text is compared with the content passed in at launch. Only a
        // difference raises the confirmation dialog; otherwise back behaves as usual.
        if (!mInfoEditText.getText().toString().trim().equals(mContent)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("你的"
                    + ("type_modify_nickname".equals(mType) ? "昵称" : "简介")
                    + "未保存,是否要取消保存?");
            // Choosing save runs the normal save path, and the screen closes only once the save
            // succeeds. Choosing not to save closes the screen without saving.
            builder.setPositiveButton("保存", (dialog, which) -> {
                saveUserInfo();
            });
            builder.setNegativeButton("不保存", (dialog, which) -> finish());
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveUserSuc(String nickName, String picAddress, String signature, String gender) {
        // RESULT_OK tells the caller to refresh. This is also the only place where choosing save
        // in the back dialog closes the screen.
        setResult(RESULT_OK);
        finish();
    }
}
