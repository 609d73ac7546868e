/*
 * Process-wide singleton that plays one IM sound message at a time through a single reused
 * MediaPlayer. playVoice marks the message as playing. It then plays from the element's local path
 * if that file exists, or first downloads the bytes into a fixed temp file. Preparation is
 * asynchronous: onPrepared starts playback and broadcasts the start. Completion, player errors,
 * download or IO failures and stop all end in playFinish, which resets the message flags, notifies
 * the listener, broadcasts the stop and restores audio routing.
 */
package com.telvotra.android.vertical_s_henanyuju.im.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.TIMElemType;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.UserInfo;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.im.model.ChatMsgInfo;
import com.telvotra.android.vertical_s_henanyuju.im.model.ImExtUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.FileUtils2;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ScreenUtils;

public class LiveMediaUtil implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener{

	private static LiveMediaUtil mInstance = new LiveMediaUtil();
	private MediaPlayer player;
	private File mVoiceFile; 
	/**
	 * Message currently or last played; its hasPlayFinish flag decides whether a new play may
	 * begin.
	 */
	private ChatMsgInfo mChatMsgInfo;
	/**
	 * Local path reported by the sound element; it is deleted whenever playback finishes or is
	 * released.
	 */
	private String mVoicedPath;
 	private LiveMediaUtil.EventListener eventListener;
 
	private AudioManager localAudioManager;
 	
	private LiveMediaUtil() {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		// Every downloaded clip overwrites this same file, which works only because a single clip
		// plays at a time.
		mVoiceFile = new File(FileUtils2.getDirPath() + File.separator + "wq_record.tmp");
 	}

	public static LiveMediaUtil getInstance() {
		return mInstance;
	}

	public boolean isWiredHeadOn(){
		if(null == localAudioManager){
			localAudioManager = (AudioManager) WaquApplication.getApp().getSystemService(Context.AUDIO_SERVICE);
		}

		boolean isWiredHeadsetOn = localAudioManager.isWiredHeadsetOn();
		Logger.log("--------11111 isWiredHeadOn : " + isWiredHeadsetOn);

		return isWiredHeadsetOn;
	}

	public void setEventListener(EventListener listener) {
		this.eventListener = listener;
	}

	public boolean hasPlayFinish() {
		// When nothing has been played yet this counts as finished, so the first playVoice call is
		// allowed.
		return mChatMsgInfo == null || mChatMsgInfo.hasPlayFinish();
	}

	public ImExtUserInfo getCurPlayVoiceInfo(){
		if(mChatMsgInfo != null && !mChatMsgInfo.hasPlayFinish()){
			return mChatMsgInfo.getIMUserInfo();
		}

		return null;
	}

	public void playVoice(ChatMsgInfo info) {
		if (null == info || null == info.getElem()) {
			return ;
		}

		// A request made while another clip is still unfinished is dropped, not queued; non-sound
		// elements are ignored too.
		if (TIMElemType.Sound == info.getElem().getType() && hasPlayFinish()) {
			getVoiceDataAndPlay(info);
		}
	}

	private void getVoiceDataAndPlay(final ChatMsgInfo info) {
		final TIMSoundElem elem = (TIMSoundElem) info.getElem();
		if (elem != null) {
			mChatMsgInfo = info;
			// The flags are set before any download starts, so a second tap during the download is
			// rejected by hasPlayFinish.
			startPlay();
			mVoicedPath=elem.getPath();
			Logger.log("--------11111 msg id : " + mChatMsgInfo.getMessage().getMsgId() + ", path : " + mVoicedPath);
			// A blank path or a missing file triggers a download; otherwise the existing file is
			// played directly.
			if (!StringUtils.isNotBlank(mVoicedPath) || !new File(mVoicedPath).exists()) {
				elem.getSound(new TIMValueCallBack<byte[]>() {

					@Override
					public void onError(int code, String desc) {
						Logger.log("-----Get voice data fail when to play voice");
						playFinish();
					}

					@Override
					public void onSuccess(byte[] data) {
						try {
							// The whole download is written to the temp file and closed before it
							// is reopened for playback; any IO failure ends the play through
							// playFinish.
							FileOutputStream outputStream=new FileOutputStream(mVoiceFile);
							outputStream.write(data);
							outputStream.close();
							doPlay(new FileInputStream(mVoiceFile));
						} catch (IOException e) {
							playFinish();
							Logger.log(e);
						}
					}

				});
			} else {
				try {
					doPlay(new FileInputStream(mVoicedPath));
				} catch (IOException e) {
					playFinish();
					Logger.log(e);
				}
			}
		}
	}

	private void doPlay(FileInputStream fis) {
		try {
			if (eventListener != null) {
				eventListener.onStop();
			}
			// reset returns the player to idle from any state, so setDataSource is legal;
			// prepareAsync then leads to onPrepared or onError.
			player.reset();
			player.setDataSource(fis.getFD());
			player.prepareAsync();
		} catch (Exception e) {
			playFinish();
			Logger.log(e);
		}
	}

	public boolean isVoicePlaying() {
		boolean flag = true;
		try {
			if (player != null && player.isPlaying()) {
				return flag;
			}
			flag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	public void pauseVoice() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.pause();
				}
			}
		} catch (IllegalStateException e) {
			Logger.log(e);
		}
	}

	public void resumeVoice() {
		try {
			if (player != null) {
				if (!hasPlayFinish()) {
					player.start();
				}
			}
		} catch (IllegalStateException e) {
			Logger.log(e);
		}
	}
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		setSpeakerphoneOn(false);
		try {
			if (player != null) {
				player.start();
			}
		} catch (IllegalStateException e) {
			Logger.log(e);
		}

		// The start broadcast carries the sender info under "extra_im_user" and is sent even if
		// start threw.
		if(mChatMsgInfo != null){
			final Intent intent = new Intent("action_im_voice_start");
			intent.putExtra("extra_im_user",mChatMsgInfo.getIMUserInfo());
			WaquApplication.getApp().sendBroadcast(intent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playFinish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playFinish();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	private void startPlay() {
		mChatMsgInfo.setVoicePlaying(true);
		mChatMsgInfo.setHasPlayFinish(false);
		mChatMsgInfo.setHasPlayVoice(true);
	}

	/**
	 * Common end point for completion, errors and stop; it tolerates a player that is already
	 * stopped or idle by catching IllegalStateException.
	 */
	private void playFinish() {
		if (mChatMsgInfo != null) {
			mChatMsgInfo.setVoicePlaying(false);
			mChatMsgInfo.setHasPlayFinish(true);
		}

		try {
			if (player != null) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			Logger.log(e);
		}

		if (eventListener != null) {
			eventListener.onStop();
		}

		if(mChatMsgInfo != null){
			final Intent intent = new Intent("action_im_voice_stop");

			WaquApplication.getApp().sendBroadcast(intent);
		}

		// The element's own file is deleted, so replaying the same message needs a new download.
		if(mVoicedPath!=null){
			FileUtils2.deleteFile(mVoicedPath);
		}

		setSpeakerphoneOn(true);
	}

	public void stop() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			Logger.log(e);
		}

		playFinish();
	}

	public void release() {
		// Unlike stop, release drops the message without resetting its flags or broadcasting, and
		// it leaves audio routing untouched; afterwards hasPlayFinish returns true because no
		// message is held.
		if (mChatMsgInfo != null) {
			mChatMsgInfo = null;
		}
		try {
			if (player != null) {
				player.stop();
			}
		} catch (IllegalStateException e) {
			Logger.log(e);
		}

		if(mVoicedPath!=null){
			FileUtils2.deleteFile(mVoicedPath);
		}
	}

	/*仅对主播端生效：播放语音时关闭扬声器并申请音频焦点，
	  播放结束后打开扬声器并释放音频焦点。
	 */
	private void setSpeakerphoneOn(boolean flag) {
		UserInfo userInfo = Session.getInstance().getCurUserInfo();
		if (userInfo != null && userInfo.isLiveCreater) {
			try {
				if(null == localAudioManager){
					localAudioManager = (AudioManager) WaquApplication.getApp().getSystemService(Context.AUDIO_SERVICE);
				}

				if(localAudioManager != null){
					localAudioManager.setSpeakerphoneOn(flag);
					if(flag){//开启
						localAudioManager.abandonAudioFocus(null);
					}else{
						// When ScreenUtils.isTablet is true, exclusive transient focus is
						// requested, otherwise plain transient focus; with a null listener,
						// focus-loss callbacks are not received.
						int focusGain = (ScreenUtils.isTablet()) ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
						int result = localAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, focusGain);
						Logger.log("------11111 主播端播放语音获取媒体资源 result = " + result);
					}
				}
			} catch (Exception e) {
				Logger.log(e);
			}
		}
	}

	/**
	 * Called when playback ends and before each new clip is prepared.
	 */
	public interface EventListener {
		public void onStop();
	}
}
