/*
 * Shows an anchor's nickname, gender, room id and description in an inflated layout and routes
 * taps on them to edit actions. setAnchor fills the labels and keeps the Anchor that later clicks
 * read, so it must be called with a non-null anchor before any row is tapped. Nickname and
 * description taps open PersonalInfoInputActivity with the current value and a type string. The
 * gender row opens a chooser dialog, and the pick is saved through SaveUserInfoTask; onSaveUserSuc
 * then writes the saved gender back into the Anchor and refreshes its label. The copy button puts
 * the displayed room id on the clipboard.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Anchor;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalInfoEditActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalInfoInputActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.SaveUserInfoTask;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;

import unnamed.AppUtils;
import unnamed.StringUtils;

/**
 * 编辑个人资料视图
 */
public class PersonalInfoEditView extends RelativeLayout implements View.OnClickListener,
        SaveUserInfoTask.OnSaveUserListener {

    /**
     * Field initializers run after the superclass constructor, so getContext() already holds the
     * context passed in; a context that is not a PersonalInfoEditActivity makes construction fail
     * with a ClassCastException.
     */
    private PersonalInfoEditActivity mActivity = (PersonalInfoEditActivity) getContext();

    private RelativeLayout mNickNameLayout;
    private RelativeLayout mGenderLayout;
    private RelativeLayout mDescLayout;

    private TextView mNickNameTv;
    private TextView mGenderTv;
    private TextView mRoomIdTv;
    private TextView mRoomIdCopyBtn;
    private TextView mDescTv;

    private Anchor mAnchor;

    /**
     * All three constructors inflate the same layout, look up the same rows and labels, and
     * register this view as the click listener of the three rows and the copy button.
     */
    public PersonalInfoEditView(Context context) {
        super(context);
        inflate(getContext(), R.layout.include_personal_info_edit_view, this);
        mNickNameLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_nickname);
        mGenderLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_gender);
        mDescLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_desc);

        mNickNameTv = (TextView) findViewById(R.id.tv_anchor_nickname);
        mGenderTv = (TextView) findViewById(R.id.tv_anchor_gender);
        mRoomIdTv = (TextView) findViewById(R.id.tv_anchor_roomId);
        mRoomIdCopyBtn = (TextView) findViewById(R.id.tv_copy_roomId);
        mDescTv = (TextView) findViewById(R.id.tv_anchor_desc);

        mNickNameLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mDescLayout.setOnClickListener(this);
        mRoomIdCopyBtn.setOnClickListener(this);
    }

    public PersonalInfoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_personal_info_edit_view, this);
        mNickNameLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_nickname);
        mGenderLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_gender);
        mDescLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_desc);

        mNickNameTv = (TextView) findViewById(R.id.tv_anchor_nickname);
        mGenderTv = (TextView) findViewById(R.id.tv_anchor_gender);
        mRoomIdTv = (TextView) findViewById(R.id.tv_anchor_roomId);
        mRoomIdCopyBtn = (TextView) findViewById(R.id.tv_copy_roomId);
        mDescTv = (TextView) findViewById(R.id.tv_anchor_desc);

        mNickNameLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mDescLayout.setOnClickListener(this);
        mRoomIdCopyBtn.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PersonalInfoEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_personal_info_edit_view, this);
        mNickNameLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_nickname);
        mGenderLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_gender);
        mDescLayout = (RelativeLayout) findViewById(R.id.rlayout_anchor_desc);

        mNickNameTv = (TextView) findViewById(R.id.tv_anchor_nickname);
        mGenderTv = (TextView) findViewById(R.id.tv_anchor_gender);
        mRoomIdTv = (TextView) findViewById(R.id.tv_anchor_roomId);
        mRoomIdCopyBtn = (TextView) findViewById(R.id.tv_copy_roomId);
        mDescTv = (TextView) findViewById(R.id.tv_anchor_desc);

        mNickNameLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mDescLayout.setOnClickListener(this);
        mRoomIdCopyBtn.setOnClickListener(this);
    }

    /**
     * A null anchor leaves both the labels and the stored mAnchor unchanged. The room id is shown
     * via String.valueOf, and that label text is what the copy button later reads.
     */
    public void setAnchor(Anchor anchor) {
        if (anchor != null) {
            mAnchor = anchor;
            mNickNameTv.setText(anchor.nickName);
            setGender();
            mRoomIdTv.setText(String.valueOf(anchor.roomId));
            mDescTv.setText(anchor.autograph);
        }
    }

    /**
     * Maps the stored gender to a label: "man" gives 男, any other non-blank value such as "lady"
     * gives 女, and a blank or null value gives 保密. Called from setAnchor and again after a
     * successful save.
     */
    private void setGender() {
        if (StringUtils.isNotBlank(mAnchor.gender)) {
            mGenderTv.setText("man".equals(mAnchor.gender) ? "男" : "女");
        } else {
            mGenderTv.setText("保密");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNickNameLayout) {
            // The cast requires the hosting context to be a BaseActivity; the type string tells
            // the input screen which field is being modified.
            PersonalInfoInputActivity.invoke((BaseActivity) getContext(), mAnchor.nickName, "type_modify_nickname");
        } else if (v == mGenderLayout) {
            selectGender();
        } else if (v == mDescLayout) {
            PersonalInfoInputActivity.invoke((BaseActivity) getContext(), mAnchor.autograph, "type_modify_desc");
        } else if (v == mRoomIdCopyBtn) {
            // Copies the text shown on screen rather than mAnchor.roomId, and a blank label, as
            // before setAnchor runs, copies nothing.
            String roomId = mRoomIdTv.getText().toString();
            if(StringUtils.isNotBlank(roomId))
                AppUtils.copyToClipboard(roomId);
        }
    }

    private void selectGender() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The item position, not the strings in the array, decides the saved value: 0 gives "man",
        // 1 gives "lady", and 2 or any other position leaves an empty string.
        String[] items = getContext().getResources().getStringArray(R.array.anchor_gender);
        builder.setCancelable(true);
        builder.setItems(items, (di, which) -> {
            String gender = "";
            switch (which) {
                case 0:
                    gender = "man";
                    break;
                case 1:
                    gender = "lady";
                    break;
                case 2:
                    gender = "";
                    break;
            }

            // Sends the anchor's current picture, nickname and description with only the gender
            // changed; the label is updated in onSaveUserSuc once the task reports success, not
            // here.
            new SaveUserInfoTask().saveUserInfo(mActivity,
                    mAnchor.picAddress, mAnchor.nickName,
                    mAnchor.autograph, gender, mActivity.getRefer(), PersonalInfoEditView.this);
        });

        // The dialog is shown only when the context is an Activity that is not finishing;
        // otherwise the tap has no effect.
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public void onSaveUserSuc(String nickName,
                              String desc, String picAddress, String gender) {
        // Only the gender from the callback is stored; the nickName, desc and picAddress arguments
        // are ignored here.
        mAnchor.gender = gender;
        setGender();
        mActivity.notifyPhotoAlbum();
    }
}
