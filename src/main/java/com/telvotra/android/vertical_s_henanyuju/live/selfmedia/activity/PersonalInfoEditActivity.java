/*
 * Lets the user edit a profile: a photo grid sits in a pull-to-zoom header and an info edit view
 * sits below it. The anchor and album list come in through the intent, and the album is fetched
 * from the server only when that list is empty. Tapping an add or avatar tile opens a menu that
 * starts the camera (130); the photo goes to cropping (131), and the cropped path is uploaded
 * through UploadLiveControler. Upload results come back to mHandler, which either saves the avatar
 * through SaveUserInfoTask or inserts a new album tile. finish() hands the anchor and album list
 * back to the caller.
 */
package com.telvotra.android.vertical_s_henanyuju.live.selfmedia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.Anchor;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.model.UploadLiveData;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.adapter.PersonalPhotoAdapter;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.content.PersonInfoContent;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.model.PhotoAlbum;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.task.SaveUserInfoTask;
import com.telvotra.android.vertical_s_henanyuju.live.selfmedia.view.PersonalInfoEditView;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.CropActivity;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.manager.UploadLiveControler;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LoadStatusView;
import com.telvotra.android.vertical_s_henanyuju.ui.widget.pullzoom.PullToZoomScrollViewEx;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlbumMenu;
import unnamed.ApiParams;
import unnamed.DialogUtils;
import unnamed.DensityUtils;
import unnamed.FileUtils2;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ObjectRequest;
import com.android.volley.VolleyError;
import unnamed.StringUtils;
import unnamed.UrlConfig;

/**
 * 个人信息和个人相册编辑界面
 */
public class PersonalInfoEditActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, SaveUserInfoTask.OnSaveUserListener {
	/**
	 * Message code for showing the progress dialog; uploadPic posts it to mHandler before it
	 * starts the upload.
	 */
	private static final int SHOW_UPLOAD_PIC_DIALOG = 0;

	private LoadStatusView mStatusView;
	private LinearLayout mContentLayout;
	private TextView mAlbumCoverImg;

	/**
	 * Single "add" placeholder tile that is appended to the album list; getAddBtnIndex finds it by
	 * its type.
	 */
	private PhotoAlbum mAddPhoto;
	private PersonalPhotoAdapter mPhotoAdapter;
	private ProgressDialog mUploadPicDialog;

	/**
	 * avatar:头像修改
	 * photo:相册增加
	 */
	private String mUploadPicType;

	/**
	 * Holds the camera output path first and is then overwritten with the cropped image path that
	 * uploadPic sends.
	 */
	private String mPicPath;
	private PersonalInfoEditView mInfoEditView;

	private AlbumMenu mChooseCoverPopupWindow;

	private ArrayList<PhotoAlbum> mPhotoAlbumList;
	private PhotoAlbum mCoverPhotoAlbum;
	private Anchor mAnchor;

	/**
	 * Does nothing for a null anchor; the extra keys match the ones getExtra reads, and 149 is the
	 * request code the caller's result arrives with.
	 */
	public static void invoke(Activity activity, Anchor anchor, ArrayList<PhotoAlbum> photoAlbumList) {
		if (anchor != null) {
			Intent intent = new Intent(activity, PersonalInfoEditActivity.class);
			intent.putExtra("extra_anchor", anchor);
			intent.putExtra("photoAlbum", photoAlbumList);
			activity.startActivityForResult(intent, 149);
		}
	}

	@Override
	public String getRefer() {
		return "puser_edit";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_personal_info_edit_view);
		getExtra();
		initView();

		// A null or empty album list means the caller passed nothing usable, so the profile is
		// fetched from the server; otherwise the passed list is shown directly.
		if (ListUtils.isEmpty(mPhotoAlbumList)) {
			loadPersonInfo();
		} else {
			setUserInfo();
		}
	}

	private void getExtra() {
		try {
			// The placeholder is created before the casts, so it still exists if reading the
			// extras throws.
			mAddPhoto = new PhotoAlbum("add");
			mAnchor = (Anchor) getIntent().getSerializableExtra("extra_anchor");
			mPhotoAlbumList = (ArrayList<PhotoAlbum>) getIntent().getSerializableExtra("photoAlbum");
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	private void initView() {
		mTitleBar.titleText.setText("编辑");
		mTitleBar.actionText.setVisibility(View.GONE);

		mStatusView = (LoadStatusView) findViewById(R.id.lsv_context);

		initScrollView();
	}

	/**
	 * 初始化头部相册
	 */
	private void initScrollView() {
		PullToZoomScrollViewEx mPtrScrollView = (PullToZoomScrollViewEx) findViewById(R.id.view_pull_zoom_scroll_edit);

		View headerView = LayoutInflater.from(this).inflate(R.layout.include_personal_head_view, null);
		GridView albumGridView = (GridView) headerView.findViewById(R.id.gv_photo_album);
		mPhotoAdapter = new PersonalPhotoAdapter(this, getRefer());
		mPhotoAdapter.setEditMode(true);
		albumGridView.setAdapter(mPhotoAdapter);
		albumGridView.setOnItemClickListener(this);
		mPtrScrollView.setHeaderView(headerView);

		// 封面图按钮
		mAlbumCoverImg = (TextView) LayoutInflater.from(this).inflate(R.layout.include_personal_zoom_view, null);
		mPtrScrollView.setZoomView(mAlbumCoverImg);

		mContentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout.setLayoutParams(layoutParams);
		// After this the header is sized to the screen width by one grid item width plus margin30,
		// enough room for the thumbnail row.
		mPtrScrollView.setScrollContentView(mContentLayout);

		// 设置头部相册控件的大小
		mPtrScrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(
				DensityUtils.getScreenWidth(this), mPhotoAdapter.getGridItemWidth()
				+ getResources().getDimensionPixelSize(R.dimen.margin30)));
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 更新相册布局
	 */
	public void notifyPhotoAlbum() {
		if (mPhotoAdapter != null) {
			mPhotoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tile type picks the action: "add" uploads a new album photo, "avatar" replaces the
		// avatar, and any other tile opens the viewer with its small and big URLs.
		PhotoAlbum photoAlbum = mPhotoAdapter.getList().get(position);
		if ("add".equals(photoAlbum.type)) {
			mUploadPicType = "photo";
			choosePic();
		} else if ("avatar".equals(photoAlbum.type)) {
			mUploadPicType = "avatar";
			choosePic();
		} else {
			PhotoViewActivity.launchWithPrePath(this, photoAlbum.smallUrl, photoAlbum.bigUrl);
		}
	}

	/**
	 * to choose pic
	 */
	private void choosePic() {
		// The menu is built once; the camera file path is created each time the user picks the
		// camera, named by the current millisecond time plus ".jpg".
		if (mChooseCoverPopupWindow == null) {
			mChooseCoverPopupWindow = new AlbumMenu(this);
			mChooseCoverPopupWindow.setSelectListener(() -> {
				// 打开照相机
				mPicPath = FileUtils2.getPicDir() + System.currentTimeMillis() + ".jpg";
				File mCurrentPhotoFile = new File(mPicPath);
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
				// The camera writes to EXTRA_OUTPUT, so the result for 130 is read back from
				// mPicPath, not from the returned intent.
				startActivityForResult(getImageByCamera, 130);
			});
		}
		mChooseCoverPopupWindow.show();
	}

	private void setStatus(int status) {
		mStatusView.setStatus(status, getRefer());
	}

	/**
	 * load person info.
	 */
	private void loadPersonInfo() {
		new ObjectRequest<PersonInfoContent>() {

			@Override
			protected String generalUrl() {
				ApiParams apiParams = new ApiParams();
				apiParams.addParam("showUid", mAnchor.uid);
				return UrlConfig.getInstance().buildUrl(apiParams.getParams(),
						UrlConfig.getInstance().newPersonInfoUrl);
			}

			@Override
			protected void onAuthFailure(int errorCode) {
			}

			@Override
			protected void onError(int errorCode, VolleyError error) {
				// Status 4 is shown while the network is connected and 2 when it is not.
				setStatus(NetworkUtils.isNetworkConnected(mContext) ? 4 : 2);
			}

			@Override
			protected void onSuccess(PersonInfoContent personInfoContent) {
				// Only a successful response with a user replaces the anchor; any other response
				// shows status 4.
				if (personInfoContent != null && personInfoContent.success && personInfoContent.user != null) {
					mAnchor = personInfoContent.user;

					mTitleBar.titleText.setText(mAnchor.nickName);
					// setUserInfo adds mInfoEditView again, so the old children are cleared first;
					// adding a view that already has a parent throws IllegalStateException.
					mContentLayout.removeAllViews();

					setStatus(3);
					if (mPhotoAlbumList == null) {
						mPhotoAlbumList = new ArrayList<>();
					}
					mPhotoAlbumList.clear();
					mPhotoAlbumList.addAll(personInfoContent.photoAlbum);
					setUserInfo();
				} else {
					setStatus(4);
				}
			}
		}.start(PersonInfoContent.class);
	}

	private void setUserInfo() {
		setPhotoAlbum();
		if (mInfoEditView == null) {
			mInfoEditView = new PersonalInfoEditView(PersonalInfoEditActivity.this);
		}
		mInfoEditView.setAnchor(mAnchor);
		mContentLayout.addView(mInfoEditView);
	}

	private void setPhotoAlbum() {
		if (mPhotoAlbumList == null) {
			mPhotoAlbumList = new ArrayList<>();
		}
		// The add tile is appended only while there are fewer than four entries, e.g. two photos
		// become [p1, p2, add], but four photos get no add tile.
		if (mPhotoAlbumList.size() < 4) {
			mPhotoAlbumList.add(mAddPhoto);
		}
		mPhotoAdapter.setAnchor(mAnchor);
		mPhotoAdapter.setList(mPhotoAlbumList);
		mPhotoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored. 129 expects a content Uri in the intent and
		// crops it with an empty path, 130 crops the camera file, and 131 uploads the cropped
		// file.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 129:
					if (data != null) {
						Uri uri = data.getData();
						if (uri == null) {
							ListUtils.showToast(this, "选择图片失败，请重新选择", 0);
							return;
						}
						CropActivity.invoke(this, uri, "", false, true);
						Logger.logDebug("choose dynamic pic = " + uri.getPath());
					}
					break;
				case 130:
					// A cancelled or failed capture leaves no file at mPicPath, so existence is
					// checked rather than trusting RESULT_OK.
					if (StringUtils.isBlank(mPicPath) || !new File(mPicPath).exists()) {
						ListUtils.showToast(this, "选择图片失败，请重新选择！", 0);
					} else {
						Logger.logDebug("choose dynamic pic = " + mPicPath);
						CropActivity.invoke(this, Uri.fromFile(new File(mPicPath)), mPicPath, false, true);
					}
					break;
				case 131:
					if (data == null) {
						return;
					}
					Bundle extras = data.getExtras();
					if (extras != null) {
						mPicPath = extras.getString("crop_img_path");
						uploadPic();
					}
					break;
				case 148:
					// Case 148 refreshes the nickname and signature from the session's current
					// user and redraws the edit view.
					UserInfo userInfo = Session.getInstance().getCurUserInfo();
					if (userInfo != null) {
						mAnchor.nickName = userInfo.nickName;
						mAnchor.autograph = userInfo.signature;
					}
					mInfoEditView.setAnchor(mAnchor);
					break;
			}
		}
	}

	/**
	 * 上传指定图片路径的图片
	 */
	private void uploadPic() {
		if (StringUtils.isNotBlank(mPicPath)) {
			mHandler.sendEmptyMessage(SHOW_UPLOAD_PIC_DIALOG);

			// 上传图片期间暂停普通上传
			UploadHelper.getInstance().stop(0);
			// Avatar uploads keep the default type; every other upload is marked as an album
			// upload.
			UploadLiveData content = new UploadLiveData();
			content.pos = 0;
			content.path = mPicPath;
			if (!"avatar".equals(mUploadPicType)) {
				content.type = UploadLiveData.UPLOAD_ALBUM;
			}
			UploadLiveControler.getInstance().addContent(content);
			// The handler is registered so that the 134 and 135 results reach mHandler.
			UploadLiveControler.getInstance().setHandler(mHandler);
			UploadHelper.getInstance().startUploadLive();
		}
	}

	@Override
	public void finish() {
		// Uses the same extra keys as invoke, so the caller can read the edited anchor and album
		// back.
		Intent intent = new Intent();
		intent.putExtra("extra_anchor", mAnchor);
		if (mCoverPhotoAlbum != null) {
			mPhotoAlbumList.add(mCoverPhotoAlbum);
		}
		intent.putExtra("photoAlbum", mPhotoAlbumList);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onSaveUserSuc(String picPath, String nickName, String signature, String sex) {
		if (mPhotoAdapter != null) {
			PhotoAlbum photoAlbum = mPhotoAdapter.getList().get(0);
			photoAlbum.smallUrl = picPath;
			photoAlbum.bigUrl = picPath;
			mPhotoAdapter.notifyDataSetChanged();
		}
		mAnchor.picAddress = picPath;
	}

	/**
	 * Runs on the looper of the thread that creates the activity, so dialog and adapter updates
	 * happen there. Codes 134 and 135 both dismiss the dialog and restart the normal upload that
	 * uploadPic paused.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// This is read before the switch; for the empty SHOW_UPLOAD_PIC_DIALOG message getData
			// returns an empty bundle, so uploadData is null.
			UploadLiveData uploadData = (UploadLiveData) bundle.getSerializable("upload_live_path");
			switch (msg.what) {
				case SHOW_UPLOAD_PIC_DIALOG:
					// 显示上传数据的dialog
					if (!isFinishing()) {
						mUploadPicDialog = DialogUtils.showProgress(mContext, "正在上传图片...");
					}
					break;
				case 134:
					// isFinishing is checked so the dialog is not touched while the activity is
					// closing.
					if (mUploadPicDialog != null && !isFinishing()) {
						mUploadPicDialog.dismiss();
					}
					ListUtils.showToast("图片上传失败");

					UploadHelper.getInstance().startUpload();
					break;
				case 135:
					if (mUploadPicDialog != null && !isFinishing()) {
						mUploadPicDialog.dismiss();
					}
					if (uploadData != null && mUploadPicType != null) {
						switch (mUploadPicType) {
							case "avatar":
								// Saves the profile with the uploaded file path and the current
								// nickname, signature and gender; on success the task calls
								// onSaveUserSuc on this activity.
								new SaveUserInfoTask().saveUserInfo(mContext, uploadData.path,
										mAnchor.nickName, mAnchor.autograph, mAnchor.gender, getRefer(), PersonalInfoEditActivity.this);
								break;
							case "photo":
								addNewPhoto(uploadData);
								break;
						}
					}
					UploadHelper.getInstance().startUpload();
					break;
			}
		}
	};

	private void addNewPhoto(UploadLiveData uploadData) {
		PhotoAlbum photoAlbum = new PhotoAlbum("photo");
		photoAlbum.bigUrl = uploadData.bigUrl;
		photoAlbum.smallUrl = uploadData.smallUrl;
		// The upload's msg field is used as the new photo's id.
		photoAlbum.id = uploadData.msg;

		if (mPhotoAdapter != null) {
			// Example: [avatar, p1, add] gives index 2, and the photo goes in at 2 to give
			// [avatar, p1, new, add]. At index 3 the add tile is removed first, so [avatar, p1,
			// p2, add] becomes [avatar, p1, p2, new]. With no add tile, the photo and then the add
			// tile are appended.
			int index = getAddBtnIndex();
			if (index == -1) {
				mPhotoAdapter.getList().add(photoAlbum);
				mPhotoAdapter.getList().add(mAddPhoto);
			} else {
				if (index == 3) {
					mPhotoAdapter.getList().remove(index);
				}
				mPhotoAdapter.getList().add(index, photoAlbum);
			}
			mPhotoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear scan that returns the position of the first "add" tile, or -1 when there is none.
	 */
	private int getAddBtnIndex() {
		int index = -1;
		int size = mPhotoAdapter.getList().size();
		for (int i = 0; i < size; i++) {
			if ("add".equals(mPhotoAdapter.getList().get(i).type)) {
				index = i;
				break;
			}
		}
		return index;
	}
}
