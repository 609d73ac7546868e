/*
 * Runs a screen for posting a picture with a short text description, started through invoke with
 * the path of a picture that is already on disk. onCreate reads the extras, closes at once if no
 * path came in, and otherwise builds the views and checks and shows the picture through setData.
 * The user can swap the picture for a camera shot or a gallery pick; either one goes through the
 * crop screen, and its result comes back in onActivityResult. Publishing checks the network,
 * picture and text, then startUploadDynamic stores a DynamicPic record, starts the upload helper,
 * sends a broadcast and closes. mDynamicPicPath and mSaveCompressImagePath are the state these
 * steps share: the shown picture and the file that gets published.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.DynamicPicDao;
import com.belvilor.android.framework.store.model.DynamicPic;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.dynamic.interfacer.CompressImageListener;
import com.telvotra.android.vertical_s_henanyuju.im.manager.SensitiveWordManager;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.CropActivity;
import com.telvotra.android.vertical_s_henanyuju.pgc.upload.service.UploadHelper;
import com.telvotra.android.vertical_s_henanyuju.ui.BaseActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.LoginControllerActivity;
import com.telvotra.android.vertical_s_henanyuju.ui.PhotoViewActivity;

import java.io.File;

import unnamed.AlbumMenu;
import unnamed.AppUtils;
import unnamed.DaoProvider;
import unnamed.DensityUtils;
import unnamed.DialogUtils;
import unnamed.EventLogger;
import unnamed.FileUtils2;
import unnamed.ImageLoaderHelper;
import unnamed.ImageUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.SessionException;
import unnamed.StringUtils;

public class UploadDynamicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key for the starting picture path; invoke writes it and getExter reads it.
	 */
	public static final String DYNAMIC_PIC_PATH = "dynamic_pic_path";
	private AlbumMenu mChoosePicPopupWindow;
	private Dialog mProgressDialog;
	private ImageView mDynamicPicIv;
	private TextView mDynamicPicEditTv;
	private EditText mDynamicDescEt;
	private TextView mDynamicDescCount;
	private String mDynamicPicPath;
	/**
	 * Holds the picture replaced by a gallery pick until the crop result arrives, so that file can
	 * be deleted then.
	 */
	private String mPrevDynamicPicPath;
	private String mSourceRefer;

	/**
	 * The "source_refer" literal must match the key read in getExter, or mSourceRefer stays null.
	 */
	public static void invoke(Context context, String dynamicPicPath, String refer) {
		Intent intent = new Intent(context, UploadDynamicActivity.class);
		intent.putExtra(DYNAMIC_PIC_PATH, dynamicPicPath);
		intent.putExtra("source_refer", refer);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_dynamic_view);
		enableAnalytics(false);
		getExter();
		// Without a picture path there is nothing to show or publish, so the screen finishes
		// before any view is set up.
		if (StringUtils.isBlank(mDynamicPicPath)) {
			this.finish();
		} else {
			initView();
			setData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, not only on first start, with this screen's fixed refer, the
		// caller's source and the refer sequence.
		EventLogger.getInstance().logEvent(new String[] { "refer:" + getRefer(), "source:" + mSourceRefer, "rseq:" + getReferSeq() });
	}

	private void getExter() {
		mDynamicPicPath = getIntent().getStringExtra(DYNAMIC_PIC_PATH);
		mSourceRefer = getIntent().getStringExtra("source_refer");
	}

	/**
	 * Checks the picture's size and shows it, or clears it when it is too small; both onCreate and
	 * the crop result call it.
	 */
	private void setData() {
		if (StringUtils.isNotBlank(mDynamicPicPath)) {
			int[] pic_size = ImageUtils.getImageSize(mDynamicPicPath);
			// A picture is rejected only when both sides are under 300. For example, 200x250 is
			// rejected, while 200x400 passes because its height is 300 or more.
			if (pic_size[0] < 300 && pic_size[1] < 300) {
				ListUtils.showToast(mContext, "图片尺寸太小，请重新选取", Toast.LENGTH_SHORT);
				// Clearing the path and displaying the empty path empties the image view, so the
				// small picture can no longer be opened or used as the publish fallback.
				mDynamicPicPath = "";
				ImageLoaderHelper.displayImageAlias(mDynamicPicPath, mDynamicPicIv);
			} else {
				// The cache entry is dropped first because a re-cropped picture can reuse a path,
				// and a cached bitmap would otherwise hide the new content.
				ImageLoaderHelper.removeFromCaches(mDynamicPicPath);
				ImageLoaderHelper.displayImageAlias(mDynamicPicPath, mDynamicPicIv);
			}
		}
	}

	private void initView() {
		mTitleBar.actionButton.setVisibility(View.GONE);
		mTitleBar.actionText.setVisibility(View.VISIBLE);
		mTitleBar.actionText.setText("发布");
		mTitleBar.actionText.setTextColor(getResources().getColor(R.color.normal_red));
		mTitleBar.titleText.setText("发动态");

		mDynamicDescEt = (EditText) findViewById(R.id.dynamic_desc);
		mDynamicDescCount = (TextView) findViewById(R.id.tv_dynamic_desc_count);
		mDynamicPicIv = (ImageView) findViewById(R.id.iv_dynamic_pic);
		mDynamicPicEditTv = (TextView) findViewById(R.id.tv_dynamic_pic_edit);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDynamicPicIv.getLayoutParams();
		// Width and height use the same value, so the picture view is a square as wide as the
		// screen less margin15 on each side. For example, a 1080 px screen with a 45 px margin
		// gives 990x990.
		layoutParams.width = DensityUtils.getScreenWidth(mContext) - (int) getResources().getDimension(R.dimen.margin15) * 2;
		layoutParams.height = DensityUtils.getScreenWidth(mContext) - (int) getResources().getDimension(R.dimen.margin15) * 2;
		mDynamicPicIv.setLayoutParams(layoutParams);

		// The keyboard is requested 1000 ms after setup through a post on the text field, not at
		// once.
		mDynamicDescEt.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.showSoftInput(mContext, mDynamicDescEt);
			}
		}, 1000);
		initListener();
	}

	private void initListener() {
		mTitleBar.actionText.setOnClickListener(this);
		mDynamicPicEditTv.setOnClickListener(this);
		mDynamicPicIv.setOnClickListener(this);
		mDynamicDescEt.addTextChangedListener(new EditChangedListener());
		// Both callbacks close the progress dialog and continue to startUploadDynamic, so a failed
		// compression still publishes.
		mListener = new CompressImageListener() {

			@Override
			public void compressSuccess() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Logger.log("compress image success");
				startUploadDynamic();
			}

			@Override
			public void compressFail() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Logger.log("compress image fail");
				startUploadDynamic();
			}
		};
	}

	/**
	 * Reaching this point means the network, picture file and description checks in onClick have
	 * passed.
	 */
	private void startUploadDynamic() {
		UserInfo user = null;
		try {
			user = Session.getInstance().getUserInfo();
		} catch (SessionException e) {
			Logger.log(e);
		}
		// With no signed-in user the login screen opens and this screen stays open, so nothing is
		// stored and the user can publish again after logging in.
		if (user == null || StringUtils.isBlank(user.uid)) {
			LoginControllerActivity.startWithTip(this, 0, getRefer(), getString(R.string.login_tip_commmon), "");
			return;
		}

		int[] size = ImageUtils.getImageSize(mSaveCompressImagePath);
		Logger.log("compress image weith + height = " + size[0] + " : " + size[1]);
		Logger.log("compress image weith + height =  rote" + ImageUtils.getExifRotation(mSaveCompressImagePath));

		int exifRotation = ImageUtils.getExifRotation(mSaveCompressImagePath);
		long saveTime = System.currentTimeMillis();
		// The id is the MD5-based name of uid, creation time and "_pic". For example, uid 42 at
		// time 1000 hashes "42_1000_pic", so two posts by one user differ only by their
		// millisecond time.
		String saveKey = user.uid + "_" + saveTime + "_pic";
		String dynamicId = new Md5FileNameGenerator().generate(saveKey);
		Logger.log("动态ID  = " + dynamicId);
		DynamicPic dp = new DynamicPic(dynamicId);
		dp.createTime = saveTime;
		dp.publishStatus = 1;
		dp.nativePic = mSaveCompressImagePath;
		dp.desc = mDynamicDescEt.getText().toString().trim();
		// For a 90 or 270 degree EXIF rotation, width and height are swapped to match the picture
		// as shown. For example, a 1000x800 file rotated 90 is stored as 800x1000, with ratio 1.25.
		dp.width = (exifRotation == 90 || exifRotation == 270) ? size[1] : size[0];
		dp.height = (exifRotation == 90 || exifRotation == 270) ? size[0] : size[1];
		// The ratio is height over width of the picture as shown.
		dp.ratio = dp.height / (dp.width * 1.0f);
		dp.aliStatus = 0;
		dp.uid = user.uid;
		// The record is written to the local store before the upload starts, so
		// startUploadAllDynamic can pick it up along with any other pending posts.
		DaoProvider.getDao(DynamicPicDao.class).insert(dp);
		UploadHelper.getInstance().startUploadAllDynamic();
		Logger.log("宽高比  = " + dp.ratio);
		// The broadcast tells other receivers that a post was queued; the screen then closes.
		Intent intent = new Intent("start_upload_dynamic_success");
		WaquApplication.getInstance().sendBroadcast(intent);
		finish();
	}

	@Override
	public String getRefer() {
		return "u_dynamic";
	}

	@Override
	public void onClick(View v) {
		// Tapping the picture opens a full viewer, or asks for a picture when none is set.
		if (v == mDynamicPicIv) {
			if (StringUtils.isNotBlank(mDynamicPicPath)) {
				PhotoViewActivity.launch(mContext, mDynamicPicPath);
			} else {
				ListUtils.showToast(mContext, "请选择图片", Toast.LENGTH_SHORT);
			}
		} else if (v == mDynamicPicEditTv) {
			choosePic();
		} else if (v == mTitleBar.actionText) {
			AppUtils.hideSoftInput(this, mDynamicPicEditTv);
			// The keyboard is hidden first, so it is closed even when the network check below
			// stops the publish.
			if (!NetworkUtils.isNetworkConnected(mContext)) {
				ListUtils.showToast(mContext, "网络未连接", Toast.LENGTH_SHORT);
				return;
			}
			// With no compressed file yet, the shown picture is published as it is. When neither
			// path is set, the user is asked to choose a picture.
			if (!StringUtils.isNotBlank(mSaveCompressImagePath)) {
				if (StringUtils.isNotBlank(mDynamicPicPath)) {
					mSaveCompressImagePath = mDynamicPicPath;
				} else {
					ListUtils.showToast(mContext, "请选择图片", Toast.LENGTH_SHORT);
					return;
				}
			}
			String dynamicDesc = mDynamicDescEt.getText().toString().trim();
			// The trimmed description must not be empty and must pass the sensitive word check.
			// Only then is the file checked, and if it is missing the tap does nothing.
			if (StringUtils.isBlank(dynamicDesc)) {
				ListUtils.showToast(mContext, "请输入文字描述", Toast.LENGTH_SHORT);
			} else if (SensitiveWordManager.getInstance().hasSensitiveWord(dynamicDesc)) {
				ListUtils.showToast(mContext, "内容包含敏感词", Toast.LENGTH_SHORT);
			} else {
				File file = new File(mSaveCompressImagePath);
				Logger.log("compress image size =" + file.length());
				if (file.exists()) {
					startUploadDynamic();
				}
			}
		}
	}

	private void choosePic() {
		AppUtils.hideSoftInput(this, mDynamicPicEditTv);
		// The menu is built once and reused, so its camera callback is attached only the first
		// time.
		if (mChoosePicPopupWindow == null) {
			mChoosePicPopupWindow = new AlbumMenu(mContext);
			mChoosePicPopupWindow.setSelectListener(new AlbumMenu.OnSelectFromCameraListener() {
				@Override
				public void onSelectFromCamera() {
					// The camera output path is set before capture, since request 130 reads
					// mDynamicPicPath to find the photo.
					mDynamicPicPath = FileUtils2.getImageDir() + System.currentTimeMillis() + ".jpg";
					File pic = new File(mDynamicPicPath);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pic));
					startActivityForResult(intent, 130);
				}

			});
		}
		// Showing the menu on a finishing activity is skipped.
		if (!isFinishing()) {
			mChoosePicPopupWindow.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Gallery pick. The old compressed path is cleared so it cannot be published for
				// the new picture, and the previous picture file is deleted once the crop returns.
				case 129:
					if (data != null && data.getData() != null) {
						mSaveCompressImagePath = null;
						mPrevDynamicPicPath = mDynamicPicPath;
						Logger.log("rechoose dynamic pic = " + mDynamicPicPath);
						Uri originalUri = data.getData();
                        startPhotoZoom(originalUri, "");
					}
					break;
				// Camera result: the photo must exist at the path set before capture. Its file
				// path also goes to the crop screen along with its Uri.
				case 130:
					if (StringUtils.isBlank(mDynamicPicPath) || !(new File(mDynamicPicPath).exists())) {
						ListUtils.showToast(mContext, "选择图片失败，请重新选择！", Toast.LENGTH_SHORT);
						return;
					}
					startPhotoZoom(Uri.fromFile(new File(mDynamicPicPath)), mDynamicPicPath);
					Logger.log("rechoose dynamic pic = " + mDynamicPicPath);
					Logger.log("rechoose dynamic pic size = " + (new File(mDynamicPicPath)).length());
					break;
				// Crop result: the cropped file becomes the shown picture. A previous
				// gallery-replaced file is deleted only when it differs from the new path and
				// still exists.
				case 131:
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							mDynamicPicPath = bundle.getString("crop_img_path");
							if (StringUtils.isNotBlank(mPrevDynamicPicPath) && !mPrevDynamicPicPath.equals(mDynamicPicPath) && new File(mPrevDynamicPicPath).exists()) {
								FileUtils2.deleteFile(mPrevDynamicPicPath);
							}
							mPrevDynamicPicPath = null;
							setData();
						}
					}
					break;
			}
		}
	}

	/**
	 * 截取选择的图片
	 *
	 */
	public void startPhotoZoom(Uri uri, String imgPath) {
        CropActivity.invoke(mContext, uri, imgPath, false, true);
	}

	private CompressImageListener mListener;
	private String mSaveCompressImagePath;

	private void comPressImage() {
		Logger.log("compress image start");
		if (mProgressDialog == null) {
			mProgressDialog = DialogUtils.showProgress(mContext, "加载图片中...");
		}
		if (!isFinishing()) {
			mProgressDialog.show();
		}
		if (StringUtils.isNotBlank(mDynamicPicPath) && mDynamicPicPath.contains("live_cover")) {
			mSaveCompressImagePath = mDynamicPicPath;
		} else {
			mSaveCompressImagePath = FileUtils2.getImageDir() + System.currentTimeMillis() + (mDynamicPicPath.endsWith("png") ? ".png" : ".jpg");
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				ImageUtils.compressImageFile(mDynamicPicPath, mSaveCompressImagePath, 2048, 80, mListener);
			}
		}).start();
	}

	/**
	 * Keeps the description to 140 characters and shows how many are left.
	 */
	class EditChangedListener implements TextWatcher {
		private final int charMaxNum = 140;
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mDynamicDescCount.setTextColor(getResources().getColor(R.color.gray_ccc));
			// The counter shows 140 minus the current length. For example, 12 characters show 128,
			// and pasted text over the limit can show a negative count until afterTextChanged
			// trims it.
			mDynamicDescCount.setText(String.valueOf((charMaxNum - s.length())));
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = mDynamicDescEt.getSelectionStart();
			editEnd = mDynamicDescEt.getSelectionEnd();
			// When the limit is passed, the text from one before the cursor start to the cursor
			// end is removed. The text is then set again and the cursor put back at its old start.
			if (temp.length() > charMaxNum) {
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				mDynamicDescEt.setText(s);
				mDynamicDescEt.setSelection(tempSelection);
			}
		}
	}
}
