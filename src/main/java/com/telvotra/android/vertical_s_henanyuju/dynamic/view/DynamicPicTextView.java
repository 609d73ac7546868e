/*
 * Binds one DynamicInfo image-and-text post into an inflated card layout and routes taps on its
 * parts to detail, photo, profile, praise, comment, delete and re-upload actions. Callers set
 * refer, position, adapter, listener and the hide-comment flag before calling setDynamicValue,
 * because binding and click handling read those fields. The hide-comment flag also decides whether
 * status icons appear. setDynamicValue stores the info and fills every view, and showDynamicStatus
 * and setPraiseCount run again after local state changes. Deletion runs from the dialog into
 * deleteDynamicInfo, which either calls the controller or removes the item from the adapter list
 * and local database.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.dynamic.controller.DynamicActionController;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.DynamicActionListener;
import com.telvotra.android.vertical_s_henanyuju.dynamic.model.DynamicInfo;
import com.telvotra.android.vertical_s_henanyuju.dynamic.task.DoActionPraiseTask;
import com.telvotra.android.vertical_s_henanyuju.dynamic.ui.DynamicDetailActivity;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity.PersonalCenterActivity;
import com.telvotra.android.vertical_s_henanyuju.live.txy.LiveUtil;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.CircleImageView;

import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.ImageLoaderHelper;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.DensityUtils;
import unnamed.StringUtils;
import unnamed.CardAdapter;
import unnamed.CommonDialog;
import unnamed.TimeFormatter;

/**
 * 动态图文
 */
public class DynamicPicTextView extends LinearLayout implements View.OnClickListener {
	private Context mContext;

	/**
	 * Passed unchanged to every navigation, login and controller call.
	 */
	private String mRefer;
	/**
	 * Index of this item in mAdapter's list; used to remove the item on local delete and passed to
	 * the detail screen and the controller.
	 */
	private int mPosition;

	/**
	 * Its list is mutated on local delete; when null, only the database record is removed.
	 */
	private CardAdapter mAdapter;
	private DynamicActionListener mListener;

	private DynamicInfo mDynamicInfo;

	/**
	 * When true, the comment area is hidden, status icons are suppressed, an image tap opens the
	 * photo viewer and a tap on the card itself is ignored.
	 */
	private boolean mHideComment;

	/**
	 * Created on first use and reused; its message and buttons are reset each time it is shown.
	 */
	private CommonDialog mDeleteDialog;

	private CircleImageView mUserPicIv;
	private TextView mUserNickNameTv;

	private ImageView mRefreshSendDynamicIv;

	private TextView mDynamicDescTv;
	private TextView mDynamicUpdateTimeTv;
	private TextView mDynamicPraiceCountTv;
	private TextView mDynamicCommentCountTv;
	private TextView mDynamicScanCountTv;

	private ImageView mCommentUserIv;
	private TextView mCommentUserNameTv;
	private TextView mCommentUserLevelTv;
	private TextView mCommentTimeTv;
	private TextView mCommentContentTv;
	private TextView mCommentSendTv;

	private TextView mDynamicErrorTv;
	private ImageView mDynamicIv;
	private ImageView mDynamicDeleteIv;

	private LinearLayout mCommentLayout;
	private RelativeLayout mDynamicCommentUserRlayout;

	public DynamicPicTextView(Context context) {
		super(context);
		mContext = getContext();
		// Inflates into this view itself, so the lookups below find the card's children.
		// registerListeners must run after them because it dereferences these fields.
		LayoutInflater.from(mContext).inflate(R.layout.layer_dynamic_pic_text_view, this);
		mUserPicIv = (CircleImageView) findViewById(R.id.iv_user_pic);
		mUserNickNameTv = (TextView) findViewById(R.id.tv_user_nickname);
		mRefreshSendDynamicIv = (ImageView) findViewById(R.id.iv_refresh_send);
		mDynamicDescTv = (TextView) findViewById(R.id.tv_dynamic_desc);
		mDynamicUpdateTimeTv = (TextView) findViewById(R.id.tv_dynamic_create_time);
		mDynamicPraiceCountTv = (TextView) findViewById(R.id.tv_praise_count);
		mDynamicCommentCountTv = (TextView) findViewById(R.id.tv_comment_count);
		mDynamicScanCountTv = (TextView) findViewById(R.id.tv_scan_count);

		mCommentUserIv = (ImageView) findViewById(R.id.iv_comment_user_pic);
		mCommentUserNameTv = (TextView) findViewById(R.id.tv_comment_user_nickname);
		mCommentUserLevelTv = (TextView) findViewById(R.id.tv_my_level);
		mCommentTimeTv = (TextView) findViewById(R.id.tv_comment_time);
		mCommentContentTv = (TextView) findViewById(R.id.tv_comment_content);
		mCommentSendTv = (TextView) findViewById(R.id.tv_send_comment);
		mDynamicErrorTv = (TextView) findViewById(R.id.tv_send_error);
		mDynamicIv = (ImageView) findViewById(R.id.iv_dynamic_pic);
		mDynamicDeleteIv = (ImageView) findViewById(R.id.iv_dynamic_delete);
		mCommentLayout = (LinearLayout) findViewById(R.id.layout_comment);
		mDynamicCommentUserRlayout = (RelativeLayout) findViewById(R.id.rlayout_comment_user);
		registerListeners();
	}

	public DynamicPicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = getContext();
		// Same inflation and lookups as the one-argument constructor, so a view added to the
		// layout must be wired in both.
		LayoutInflater.from(mContext).inflate(R.layout.layer_dynamic_pic_text_view, this);
		mUserPicIv = (CircleImageView) findViewById(R.id.iv_user_pic);
		mUserNickNameTv = (TextView) findViewById(R.id.tv_user_nickname);
		mRefreshSendDynamicIv = (ImageView) findViewById(R.id.iv_refresh_send);
		mDynamicDescTv = (TextView) findViewById(R.id.tv_dynamic_desc);
		mDynamicUpdateTimeTv = (TextView) findViewById(R.id.tv_dynamic_create_time);
		mDynamicPraiceCountTv = (TextView) findViewById(R.id.tv_praise_count);
		mDynamicCommentCountTv = (TextView) findViewById(R.id.tv_comment_count);
		mDynamicScanCountTv = (TextView) findViewById(R.id.tv_scan_count);

		mCommentUserIv = (ImageView) findViewById(R.id.iv_comment_user_pic);
		mCommentUserNameTv = (TextView) findViewById(R.id.tv_comment_user_nickname);
		mCommentUserLevelTv = (TextView) findViewById(R.id.tv_my_level);
		mCommentTimeTv = (TextView) findViewById(R.id.tv_comment_time);
		mCommentContentTv = (TextView) findViewById(R.id.tv_comment_content);
		mCommentSendTv = (TextView) findViewById(R.id.tv_send_comment);
		mDynamicErrorTv = (TextView) findViewById(R.id.tv_send_error);
		mDynamicIv = (ImageView) findViewById(R.id.iv_dynamic_pic);
		mDynamicDeleteIv = (ImageView) findViewById(R.id.iv_dynamic_delete);
		mCommentLayout = (LinearLayout) findViewById(R.id.layout_comment);
		mDynamicCommentUserRlayout = (RelativeLayout) findViewById(R.id.rlayout_comment_user);
		registerListeners();
	}

	private void registerListeners() {
		// The card and each child below share the single onClick, which dispatches by comparing
		// view identity.
		setOnClickListener(this);
		mUserPicIv.setOnClickListener(this);
		mDynamicIv.setOnClickListener(this);
		mCommentUserIv.setOnClickListener(this);
		mCommentSendTv.setOnClickListener(this);
		mRefreshSendDynamicIv.setOnClickListener(this);
		mDynamicDeleteIv.setOnClickListener(this);
		mDynamicPraiceCountTv.setOnClickListener(this);
	}

	public void setRefer(String refer) {
		mRefer = refer;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void hideCommentLayout(boolean hideComment) {
		mHideComment = hideComment;
	}

	public void setDynamicActionListener(DynamicActionListener listener) {
		this.mListener = listener;
	}

	public void setAdapter(CardAdapter adapter) {
		mAdapter = adapter;
	}

	private void setDynamicPicSize() {
		// Makes the image a square as wide as the screen, e.g. a 1080-pixel screen gives
		// 1080×1080. The params are edited in place before the image load in setDynamicValue.
		mDynamicIv.getLayoutParams().width = DensityUtils.getScreenWidth(mContext);
		mDynamicIv.getLayoutParams().height = DensityUtils.getScreenWidth(mContext);
	}

	public void setDynamicValue(DynamicInfo dynamicInfo) {
		// The info is stored even when it or its tuwen is null, but then no view is touched and
		// the old content stays on screen.
		mDynamicInfo = dynamicInfo;
		if (mDynamicInfo != null && mDynamicInfo.tuwen != null) {
			setDynamicPicSize();
			Anchor anchor = mDynamicInfo.tuwen.anchor;
			if (anchor != null) {
				ImageLoaderHelper.displayImage2(anchor.picAddress, mUserPicIv);
				mUserNickNameTv.setText(anchor.nickName);
			}
			// createTime is turned into a string before formatting, whereas the comment time below
			// is passed as it is.
			mDynamicUpdateTimeTv.setText(TimeFormatter.formatRelativeTimeAgo(String.valueOf(mDynamicInfo.createTime)));
			mDynamicDescTv.setText(StringUtils.isBlank(mDynamicInfo.tuwen.desc) ? "" : mDynamicInfo.tuwen.desc);

			// The address comes from getPic keyed by trId, the same call the photo viewer uses on
			// image tap.
			ImageLoaderHelper.displayImage2(mDynamicInfo.tuwen.getPic(mDynamicInfo.trId), mDynamicIv);

			showDynamicStatus();

			setPraiseCount();

			// Non-positive counts clear the text; e.g. 25 gives formatCount(25) followed by "人看过".
			mDynamicScanCountTv.setText(mDynamicInfo.tuwen.scanCount > 0 ? ListUtils.formatCount(mDynamicInfo.tuwen.scanCount) + "人看过"
					: "");
			// Hidden first and shown only for a positive count, so rebinding with zero comments
			// hides the previous value.
			mDynamicCommentCountTv.setVisibility(View.GONE);
			if (mDynamicInfo.tuwen.commentCount > 0) {
				mDynamicCommentCountTv.setText(ListUtils.formatCount(mDynamicInfo.tuwen.commentCount) + "评论");
				mDynamicCommentCountTv.setVisibility(View.VISIBLE);
			}

			if (mHideComment) {
				mCommentLayout.setVisibility(View.GONE);
			} else {
				mCommentLayout.setVisibility(View.VISIBLE);
				if (mDynamicInfo.tuwen.comment == null) {
					// With no comment, both the commenter header and the content are hidden while
					// the comment layout itself stays visible.
					mDynamicCommentUserRlayout.setVisibility(View.GONE);
					mCommentContentTv.setVisibility(View.GONE);
				} else {
					mDynamicCommentUserRlayout.setVisibility(View.VISIBLE);
					if (StringUtils.isBlank(mDynamicInfo.tuwen.comment.content)) {
						mCommentContentTv.setVisibility(View.GONE);
					} else {
						mCommentContentTv.setVisibility(View.VISIBLE);
						mCommentContentTv.setText(mDynamicInfo.tuwen.comment.content);
					}
					ImageLoaderHelper.displayImage2(mDynamicInfo.tuwen.comment.pic, mCommentUserIv);
					mCommentUserNameTv.setText(mDynamicInfo.tuwen.comment.nickName);
					mCommentTimeTv.setText(TimeFormatter.formatRelativeTimeAgo(mDynamicInfo.tuwen.comment.createTime));
					// A level of zero or below shows as "Lv.1"; level 5 shows "Lv.5".
					mCommentUserLevelTv.setText("Lv."
							+ (mDynamicInfo.tuwen.comment.level > 0 ? mDynamicInfo.tuwen.comment.level : 1));
				}
			}
		}
	}

	private void showDynamicStatus() {
		// All status views are reset to hidden, with the time shown, before the status is applied,
		// so a status change redraws fully. Requires mDynamicInfo and tuwen to be non-null.
		mDynamicDeleteIv.setVisibility(View.GONE);
		mRefreshSendDynamicIv.setVisibility(View.GONE);
		mDynamicErrorTv.setVisibility(View.GONE);
		mDynamicUpdateTimeTv.setVisibility(View.VISIBLE);

		// Applies only to the current user's own post while comments are shown. Status 1 shows
		// nothing, status 2 shows delete, retry and error and hides the time, and any other status
		// shows only delete.
		if (!mHideComment && mDynamicInfo.tuwen.anchor != null
				&& Session.getInstance().isCurrentUser(mDynamicInfo.tuwen.anchor.uid)) {
			// 1: uploading, 2: upload failed
			if (mDynamicInfo.tuwen.publishStatus != 1) {
				mDynamicDeleteIv.setVisibility(View.VISIBLE);
			}
			if (mDynamicInfo.tuwen.publishStatus == 2) {
				mRefreshSendDynamicIv.setVisibility(View.VISIBLE);
				mDynamicErrorTv.setVisibility(View.VISIBLE);
				mDynamicUpdateTimeTv.setVisibility(View.GONE);
			}
		}
	}

	private void setPraiseCount() {
		// The liked flag picks both text colour and icon.
		if (mDynamicInfo.tuwen.liked) {
			mDynamicPraiceCountTv.setTextColor(mContext.getResources().getColor(R.color.normal_red));
			mDynamicPraiceCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praised_flag, 0, 0, 0);
		} else {
			mDynamicPraiceCountTv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			mDynamicPraiceCountTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_flag, 0, 0, 0);

		}
		// e.g. likeCount 12 gives formatCount(12) followed by "赞"; zero or less gives just "赞".
		mDynamicPraiceCountTv.setText(mDynamicInfo.tuwen.likeCount > 0 ? ListUtils.formatCount(mDynamicInfo.tuwen.likeCount) + "赞" : "赞");
	}

	private void doPraiseAction() {
		// The unbraced if makes the block below run only when loginAndBindPhone returns false, the
		// same convention as the comment path, which returns when it is true.
		if (!LiveUtil.loginAndBindPhone((Activity) mContext, 0, mRefer, mContext.getString(R.string.login_tip_commmon), "", "play_video"))
		if (mDynamicInfo.tuwen != null && !mDynamicInfo.tuwen.liked) {
			mDynamicInfo.tuwen.liked = true;
			mDynamicInfo.tuwen.likeCount++;
			setPraiseCount();
			// 赞动态
			DynamicActionController.getInstance().didDynamicPraise(mContext, mDynamicInfo.trId,
					DoActionPraiseTask.PRAISE_TYPE_DYNAMIC, false, mRefer);
		}
	}

	private void preDelete() {
		if (mDeleteDialog == null) {
			mDeleteDialog = new CommonDialog(mContext);
		}
		// Message and both buttons are set on every call because the dialog instance is reused.
		mDeleteDialog.setMessageText("确认删除图文动态吗？");
		mDeleteDialog.setSureButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion starts before the dialog is dismissed. Dismiss and show are skipped
				// when the context, cast to Activity, is finishing.
				deleteDynamicInfo();
				if (mContext != null && !((Activity) mContext).isFinishing()) {
					mDeleteDialog.dismiss();
				}
			}
		});
		mDeleteDialog.setCancelButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContext != null && !((Activity) mContext).isFinishing()) {
					mDeleteDialog.dismiss();
				}
			}
		});
		if (mContext != null && !((Activity) mContext).isFinishing()) {
			mDeleteDialog.updateAndShow();
		}
	}

	/**
	 * 删除动态
	 */
	private void deleteDynamicInfo() {
		// Whether a local record exists for trId decides between the server path and the local
		// path.
		DynamicPic dynamicPic = DaoProvider.getDao(DynamicPicDao.class).load(mDynamicInfo.trId);
		if (dynamicPic == null) {
			// 本地没有 表示 已经上传到服务器
			DynamicActionController.getInstance().didDeleteDynamicAction(mContext, mDynamicInfo, mPosition, mRefer, true, mAdapter, mListener);
		} else {
			Logger.debug("-----------dynamic status = " + dynamicPic.publishStatus);
			// The branch reads tuwen.publishStatus, not the loaded record's status, which is only
			// logged. With status 0 the controller deletes on the server, with a null adapter, and
			// the inline listener removes the local copy on success. Any other status is removed
			// locally without a server call.
			if (mDynamicInfo.tuwen.publishStatus == 0) {
				DynamicActionController.getInstance().didDeleteDynamicAction(mContext, mDynamicInfo, mPosition, mRefer, true, null,
						new DynamicActionListener() {
							@Override
							public void dynamicSendComment(DynamicInfo dynamicInfo, int position) {
							}

							@Override
							public void dynamicDeleteSuccess(String dynamicId) {
								deleteNativeDynamic();
							}
						});
			} else {
				deleteNativeDynamic();
			}
		}
	}

	/**
	 * 删除本地动态
	 */
	private void deleteNativeDynamic() {
		// The size check keeps remove from going past the list end. The listener is told only when
		// an item was removed, but the database record is deleted either way.
		if (mAdapter != null && mPosition < mAdapter.getList().size()) {
			mAdapter.getList().remove(mPosition);
			mAdapter.notifyDataSetChanged();
			if (mListener != null) {
				mListener.dynamicDeleteSuccess(mDynamicInfo.trId);
			}
		}
		DaoProvider.getDao(DynamicPicDao.class).deleteByKey(mDynamicInfo.trId);
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored until a value has been bound.
		if (mDynamicInfo != null) {
			if (v == this) {
				if (!mHideComment) {
					DynamicDetailActivity.invoke(mContext, mDynamicInfo, mRefer, mPosition);
				}
			} else if (v == mDynamicIv) {
				if (mHideComment) {
					PhotoViewActivity.launch(mContext, mDynamicInfo.tuwen.getPic(mDynamicInfo.trId));
				} else {
					DynamicDetailActivity.invoke(mContext, mDynamicInfo, mRefer, mPosition);
				}
			} else if (v == mDynamicDeleteIv) {
				// 删除动态
				preDelete();
			} else if (v == mRefreshSendDynamicIv) {
				if (mDynamicInfo.tuwen != null) {
					// Without a network a toast is shown and the status stays unchanged.
					if (!NetworkUtils.isNetworkConnected(mContext)) {
						ListUtils.showToast(mContext.getString(R.string.no_net_error));
						return;
					}
					// 刷新上传动态
					mDynamicInfo.tuwen.publishStatus = 1;
					showDynamicStatus();
					UploadHelper.getInstance().startUploadSingleDynamic(mDynamicInfo.tuwen);
				}
			} else if (v == mCommentSendTv) {
				// 评论
                if (LiveUtil.loginAndBindPhone((Activity) mContext, 0, mRefer, mContext.getString(R.string.login_tip_commmon), "", "play_video")) {
                    return;
                }

				if (mDynamicInfo.tuwen != null) {
					// Status 1 and status 2 both block commenting, each with its own toast.
					if (mDynamicInfo.tuwen.publishStatus == 1 || mDynamicInfo.tuwen.publishStatus == 2) {
						ListUtils.showToast(mDynamicInfo.tuwen.publishStatus == 1 ? "动态上传中,请稍后评论" : "动态上传失败,不能评论");
						return;
					}
					if (mListener != null) {
						// bottom is the grandparent's bottom edge, or 0 when this view is not
						// nested two levels deep. It is passed as the listener's position
						// argument.
						int bottom = 0;
						if (getParent() != null && getParent().getParent() != null) {
							View view = (View) getParent().getParent();
							bottom = view.getBottom();
						}
						mListener.dynamicSendComment(mDynamicInfo, bottom);
					}
				}
			} else if (v == mUserPicIv) {
				if (mDynamicInfo.tuwen != null && mDynamicInfo.tuwen.anchor != null) {
					PersonalCenterActivity.invoke(mContext, mDynamicInfo.tuwen.anchor, mRefer, "");
				}
			} else if (v == mCommentUserIv) {
				// The commenter's profile is opened by uid string and needs a non-blank uid, while
				// the poster's is opened with the Anchor object.
				if (mDynamicInfo.tuwen != null && mDynamicInfo.tuwen.comment != null && !StringUtils.isBlank(mDynamicInfo.tuwen.comment.uid)) {
					PersonalCenterActivity.invoke(mContext, mDynamicInfo.tuwen.comment.uid, mRefer, "");
				}
			} else if (v == mDynamicPraiceCountTv) {
				doPraiseAction();
			}
		}
	}
}
