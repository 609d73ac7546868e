/*
 * Lets the user pick which of up to two storage volumes holds the app's downloads, and moves the
 * existing downloads there. updateCardInfo reads the volumes and marks the one equal to the
 * session root path. Tapping the other volume opens showSwitchConfirm, whose positive button calls
 * switchCard, which checks space and then starts moveFiles. moveFiles copies on a background
 * thread, then stores either the new or the old root in both Session and preferences and refreshes
 * the rows. updateCardInfo fills rootPath, firstCard, secondCard and cardList, and the later steps
 * read them, so it must run before any click is handled.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.session.Session;
import com.telvotra.android.vertical_s_henanyuju.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

import unnamed.AlertUtils;
import unnamed.AppStartup;
import unnamed.CustomDialog;
import unnamed.DownloadManager;
import unnamed.EventLogger;
import unnamed.FileUtils2;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.SdCardCleaner;
import unnamed.StorageUtils;

/**
 * 切换卡
 * 
 */
public class SwitchCardActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout firstCardLayout, secondCardLayout;
	private TextView firstCardName, firstCardSpace, secondCardSpace, secondCardName;
	private ImageView firstChooseIcon, secondChooseIcon;
	/**
	 * Volumes returned by StorageUtils.getAvailableStorages; the screen supports one or two, with
	 * index 0 in the first row and index 1 in the second.
	 */
	private List<StorageUtils.StorageInfo> cardList;
	private StorageUtils.StorageInfo firstCard, secondCard;	 
	/**
	 * Current root path from the Session; it is only set when two volumes exist, so with one
	 * volume it stays empty and matches no card path.
	 */
	private String rootPath = "";

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, SwitchCardActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_switch_card);
		initViews();
		updateCardInfo();
	}

	private void initViews() {
		mTitleBar.setNaviViewHide();
		mTitleBar.titleText.setText(R.string.menu_switch_card);
		firstCardLayout = (RelativeLayout) findViewById(R.id.layout_card_first);
		secondCardLayout = (RelativeLayout) findViewById(R.id.layout_card_second);
		firstCardName = (TextView) findViewById(R.id.tv_first_card_name);
		firstCardSpace = (TextView) findViewById(R.id.tv_first_card_space);
		secondCardSpace = (TextView) findViewById(R.id.tv_second_card_space);
		secondCardName = (TextView) findViewById(R.id.tv_second_card_name);
		firstChooseIcon = (ImageView) findViewById(R.id.iv_card_choose_first);
		secondChooseIcon = (ImageView) findViewById(R.id.iv_card_choose_second);
		firstCardLayout.setOnClickListener(this);
		secondCardLayout.setOnClickListener(this);
	}

	private void updateCardInfo(){
		cardList = StorageUtils.getAvailableStorages();
		// No volume, or more than two, cannot be shown in the two fixed rows, so the screen closes
		// at once.
		if (ListUtils.isEmpty(cardList) || cardList.size() > 2) {
			finish();
			return;
		}

		// With a single volume the second row is hidden and the first is always shown as selected,
		// without consulting the session root.
		if (cardList.size() == 1) {
            secondCardLayout.setVisibility(View.GONE);
			firstCard = cardList.get(0);
			firstChooseIcon.setImageResource(R.drawable.ic_check_sel);
			firstCardName.setText(firstCard.name);
			firstCardSpace.setText("剩余:" + FileUtils2.formatSize(firstCard.freeSpace) + "/总容量:" + FileUtils2.formatSize(firstCard.totalSpace));
		} else {
			firstCard = cardList.get(0);
			secondCard = cardList.get(1);
			rootPath  = Session.getInstance().getRootPath();
			// Exactly one row gets the selected icon: the first if its path equals the root,
			// otherwise the second, even when the root matches neither.
			if(rootPath.equals(firstCard.path)){
				firstChooseIcon.setImageResource(R.drawable.ic_check_sel);
				secondChooseIcon.setImageResource(R.drawable.ic_check_nor);
			} else {
				firstChooseIcon.setImageResource(R.drawable.ic_check_nor);
				secondChooseIcon.setImageResource(R.drawable.ic_check_sel);
			}

			firstCardName.setText(firstCard.name);
			secondCardName.setText(secondCard.name);
			firstCardSpace.setText("剩余:" + FileUtils2.formatSize(firstCard.freeSpace) + "/总容量:" + FileUtils2.formatSize(firstCard.totalSpace));
			secondCardSpace.setText("剩余:" + FileUtils2.formatSize(secondCard.freeSpace) + "/总容量:" + FileUtils2.formatSize(secondCard.totalSpace));
		}
	}

	/**
	 * 切卡逻辑，只针对下载视频
	 */
	private void switchCard(){
        // Source is the volume currently used as root and target is the other one; e.g. if
        // rootPath equals firstCard.path, data moves from first to second, and in every other case
        // from second to first.
        String sourcePath = (rootPath.equals(firstCard.path)) ? firstCard.path : secondCard.path;
        String targetPath = (rootPath.equals(firstCard.path)) ? secondCard.path : firstCard.path;

        // Both roots are created if missing, so the size queries below and the later copy work on
        // existing directories.
        File oldRoot = new File(sourcePath);
        if(!oldRoot.exists()) {
            oldRoot.mkdirs();
        }

        File newRoot = new File(targetPath);
        if(!newRoot.exists()) {
            newRoot.mkdirs();
        }

        long targetSize = FileUtils2.getPathSize(targetPath);
        long localFileSize = FileUtils2.getFileSize(oldRoot);
        Logger.log("-----> targetSize : " + FileUtils2.formatSize(targetSize));
        Logger.log("-----> LocalFileSize : " + FileUtils2.formatSize(localFileSize));
        // Aborts when getPathSize of the target is smaller than getFileSize of the old root, e.g.
        // 2 GB against 3 GB; the user gets a one-button dialog, the event is logged as over, and
        // no files or settings change.
        if(targetSize < localFileSize) {
            // 空间不足
            AlertUtils.showCustomDialog(this, oldRoot.getName() + "卡 中的视频占用空间比 " + newRoot.getName() + "卡 可用空间要大,无法迁移视频", "好的", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, null);

            EventLogger.getInstance().logEvent("switch_card", new String[]{
                    "type:over"
            });

            return ;
        }

        moveFiles(sourcePath, targetPath);
	}

	/**
	 * 展示切卡弹框
	 */
	private void showSwitchConfirm(){
		// A single volume leaves nothing to switch to, so only a toast is shown.
		if (cardList.size() == 1) {
		    ListUtils.showToast(this, R.string.card_switch_extcdcard_empty, 0);
        }else {
            CustomDialog.Builder mCustomBuilder = new CustomDialog.Builder(this);
            mCustomBuilder.setTitle("温馨提示");
            mCustomBuilder.setCancelable(true);
            mCustomBuilder.setMessage("确认切换存储空间？");
            mCustomBuilder.setPositiveButton(R.string.app_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // switchCard runs before the dialog is dismissed; the dismiss is skipped when
                    // the activity is already finishing.
                    switchCard();
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            mCustomBuilder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });

            if (!isFinishing()) {
				mCustomBuilder.create().show();
			}
        }
	}

	/**
	 * 开始迁移
	 */
	private void moveFiles(final String oldRootPath, final String newRootPath) {

		// The copy runs in an AsyncTask: onPreExecute decides whether a move is possible and shows
		// a blocking progress dialog, doInBackground copies, and onPostExecute commits or rolls
		// back the root path on the main thread.
		new AsyncTask<Void, Void, Boolean>() {

			String oldDownloading, oldDownloads, oldJsonDir;
			String newDownloading, newDownloads, newJsonDir;
			ProgressDialog progressDialog = null;

			@Override
			protected void onPreExecute() {
				// Old directories come from FileUtils2, which reflects the current root, while new
				// ones are fixed subfolders under newRootPath, e.g. /storage/card2 gives
				// /storage/card2/real_downloading/.
				oldDownloading = FileUtils2.getDownloadingDir();
				oldDownloads = FileUtils2.getDownloadsDir();
				oldJsonDir = FileUtils2.getJsonDir();

				newDownloading = newRootPath + "/real_downloading/";
				newDownloads = newRootPath + "/real_downloads/";
				newJsonDir = newRootPath + "/downloaded_json/";

				// If the downloading directory cannot be moved, the user may still switch without
				// moving: confirming saves the new root, clears the cache and refreshes the rows,
				// and cancel(true) keeps the copy and onPostExecute from running.
				if(!FileUtils2.isMovable(oldDownloading)) {
					AlertUtils.showCustomDialog(mContext, "由于系统限制,原来卡中的视频无法移动到新的卡中!是否确定切换?", "确定", "" , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Session.getInstance().saveRootPath(newRootPath);
							PrefsHelper.putPrefString("pre_root_file_path", newRootPath);
							AppStartup.showLoadingBackground();
							FileUtils2.clearCache();
							updateCardInfo();
						}
					},null);

					EventLogger.getInstance().logEvent("switch_card", new String[]{
							"type:limit"
						});

					cancel(true);
					return;
				}

				// 停止下载
				DownloadManager.getInstance().stopAllDownloads();
				// The dialog cannot be cancelled, so the user stays on this screen until
				// onPostExecute dismisses it; downloads were stopped just before, so their files
				// are not written during the copy.
				progressDialog = ProgressDialog.show(mContext, "",  getString(R.string.card_moveing), true, false);
			}

			// Because of the && chain each step runs only if all earlier ones succeeded, so a
			// failed downloading copy skips the merge and the JSON copy. Old finished downloads
			// are emptied only when all three succeed, and an error there is only logged and does
			// not change the result.
			@Override
			protected Boolean doInBackground(Void... params) {
				// 拷贝下载文件
				boolean ret = copyFiles(oldDownloading, newDownloading);
				//合并下载完成文件
				ret = ret && FileUtils2.mergeDirs(new File(oldDownloads), new File(newDownloads));
				// 拷贝Json
				ret = ret && copyFiles(oldJsonDir, newJsonDir);

				// 删除旧的下载文件
				if (ret) {
					try {
						File file = new File(oldDownloads);
						if(file.exists()) {
							FileUtils.cleanDirectory(file);
						}
					} catch (Exception e) {
						Logger.log(e);
					}
				}
				return ret;
			}

			@Override
			protected void onPostExecute(Boolean ret) {
				// The dialog is only dismissed while the activity is still alive.
				if (progressDialog != null && !isFinishing()) {
					progressDialog.dismiss();
				}
				// On success the new root is written to Session and to the pre_root_file_path
				// preference and downloads resume; on failure both are set back to the old root,
				// so the two stores agree.
				if(ret) {
					Session.getInstance().saveRootPath(newRootPath);
					PrefsHelper.putPrefString("pre_root_file_path", newRootPath);
					AppStartup.showLoadingBackground();
					ListUtils.showToast(mContext, R.string.card_set_success, 0);
					DownloadManager.getInstance().startNextPriority();
				} else {
					ListUtils.showToast(mContext, R.string.card_set_fail, 0);
					Session.getInstance().saveRootPath(oldRootPath);
					PrefsHelper.putPrefString("pre_root_file_path", oldRootPath);
				}

				// Both outcomes clear the cache, redraw the rows from the saved root and record
				// the current downloads directory in flag_pre_download_url.
				FileUtils2.clearCache();
				updateCardInfo();
				SdCardCleaner.clearSdCardDataAsync();
				PrefsHelper.putPrefString("flag_pre_download_url", FileUtils2.getDownloadsDir());

				EventLogger.getInstance().logEvent("switch_card", new String[]{
						"type:" + ret
					});
			}

		}.execute();

	}

	// 拷贝文件
	private boolean copyFiles(String src, String dst) {
		// Starts true, so a missing or non-directory source counts as success with nothing copied.
		boolean ret = true;
		File srcFile = new File(src);
		File dstFile = new File(dst);

		// 旧文件夹存在且是目录
		if (srcFile.exists() && srcFile.isDirectory()) {

			// listFiles returns null for a missing destination, so that case and an empty
			// destination both take the plain copy; a non-empty destination is merged with
			// commons-io, where source files replace same-named ones.
			File[] dstFiles = dstFile.listFiles();
			if (!dstFile.exists() || dstFiles == null || dstFiles.length <= 0) {
				// 新文件夹不存在或新文件夹为空,直接移动
				ret = FileUtils2.copyDirectory(src, dst);
			}else {
				// 合并
				try {
					FileUtils.copyDirectory(srcFile, dstFile);
				} catch (IOException e) {
					Logger.log(e);
					ret = false;
				}
			}
		}
		return ret;
	}


	@Override
	public String getRefer() {
		return "pswitch_card";
	}

	@Override
	public void onClick(View v) {
		// A tap only opens the confirmation when the tapped row is not the current root; with one
		// volume rootPath is empty, so tapping the first row reaches the toast in
		// showSwitchConfirm.
		if(firstCardLayout == v){
			if(firstCard ==null || !rootPath.equals(firstCard.path)){
			    showSwitchConfirm();
			}
		} else if(secondCardLayout == v){
			if(secondCard ==null || !rootPath.equals(secondCard.path)){
			    showSwitchConfirm();
			}
		}
	}

}
