/*
 * Collects a contact, optional text, optional preset choices and an optional picked image, then
 * posts them to the send URL as a multipart request. Preset choices come from a JSON string cached
 * in preferences, or from a FeedbackInfoFetcher whose onResult callback fills the list. The
 * checkbox listeners change preInfoIds, and submitFeedback reads it. screenshotTime names the
 * saved image file, which is deleted on success or renamed on error. The submitting flag blocks
 * repeat sends until onSubmitDone closes the screen.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.dao.FeedbackDao;
import com.belvilor.android.framework.store.model.Feedback;
import com.belvilor.android.framework.store.model.UserInfo;
import com.belvilor.android.framework.store.model.Video;
import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.extendviews.LinearListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventLogger;
import unnamed.SessionException;
import unnamed.MultipartTextRequest;
import unnamed.DaoProvider;
import unnamed.ListUtils;
import unnamed.TimeFormatter;
import unnamed.AppInfo2;
import unnamed.FileUtils2;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.StringUtils;
import unnamed.UrlConfig;
import unnamed.FeedbackInfoFetcher;
import unnamed.BaseListAdapter;
import unnamed.ImageUtils;
import com.android.volley.VolleyError;
import unnamed.AppConfig;

public class FeedbackActivity extends SwipeBackActivity implements View.OnClickListener , FeedbackInfoFetcher.FeedbackInfoCallback{
    private EditText contactInput, contentInput;
    private LinearListView presetList;
    /**
     * Set to true just before the request starts and cleared in onSubmitDone, so a second tap on
     * send does nothing while a request is running.
     */
    private boolean submitting;
    /**
     * Keys of the checked presets. It stays null until showPresetInfo gets a non-empty preset
     * array.
     */
    private List<String> preInfoIds;
    private String refer;
    private Video video;
    private LinearLayout loadingView;
    /**
     * Bitmap chosen through the image picker. It is recycled in onDestroy.
     */
    private Bitmap screenshot;
    private ImageView screenshotView;
    /**
     * Millisecond time used as the saved image's file name. The success and error callbacks use it
     * to find that file.
     */
    private long screenshotTime;

    /**
     * Request code 102 is the one FeedbackCenterActivity checks. It gets RESULT_OK only when
     * onFeedbackSubmitted runs.
     */
    public static void startFeedback(Activity activity, String refer) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("refer", refer);
        activity.startActivityForResult(intent, 102);
    }

    /**
     * Started without a result, so the caller is not told about success. The video extra is added
     * only when non-null, so the app presets are shown otherwise.
     */
    public static void startFeedbackWithVideo(Activity activity, Video video, String refer) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("refer", refer);
        if (video != null) {
            intent.putExtra("video", video);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layer_feedback);
        refer = getIntent().getStringExtra("refer");
        video = (Video) getIntent().getSerializableExtra("video");
        // The title bar's action text acts as the send button, and its action button is hidden.
        mTitleBar.actionText.setText("发送");
        mTitleBar.setActionVisible(true);
        mTitleBar.actionButton.setVisibility(View.GONE);
        mTitleBar.titleText.setText(R.string.app_feedback);
        contactInput = (EditText) findViewById(R.id.et_fb_contact);
        contentInput = (EditText) findViewById(R.id.et_fb_content);
        presetList = (LinearListView) findViewById(R.id.llv_preset_info);
        loadingView = (LinearLayout) findViewById(R.id.layout_pb_loading);
        screenshotView = (ImageView) findViewById(R.id.iv_feed_back);
        mTitleBar.actionText.setOnClickListener(this);
        findViewById(R.id.layer_feedback_img).setOnClickListener(this);
        // Image attaching is shown only above API 8 (FROYO). The same check gates the upload in
        // submitFeedback.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            findViewById(R.id.layer_feedback_img).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layer_feedback_img).setVisibility(View.GONE);
        }
        initPresetInfo();
    }

    @Override
    protected void onDestroy() {
        // Recycling releases the bitmap's pixel memory before the activity goes away.
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
            screenshot = null;
        }
        super.onDestroy();
    }

    /**
     * 加载预置信息，本地没有缓存时从服务端获取
     */
    private void initPresetInfo() {
        // A blank cached string means there is nothing to show, so the user waits on the loading
        // view until onResult arrives.
        String info = PrefsHelper.getPrefString("flag_fetch_feedback_info", "");
        if (StringUtils.isBlank(info)) {
            loadingView.setVisibility(View.VISIBLE);
            FeedbackInfoFetcher infoFetcher = new FeedbackInfoFetcher();
            infoFetcher.setCallback(this);
            infoFetcher.start();
        } else {
            loadingView.setVisibility(View.GONE);
            showPresetInfo(info);
            // The cached list is shown at once. The fetcher started here has no callback, so
            // anything it loads does not change the list on screen.
            syncPresetInfo();
        }
    }

    /**
     * 上次同步时间与当前日期不同时重新获取预置信息
     */
    private void syncPresetInfo() {
        // Compares stored and current date strings. A blank stored value or any other date starts
        // a fetch, so an equal date skips it.
        String lastFetchedTime = PrefsHelper.getPrefString("fb_info_synch_time", "");
        String now = TimeFormatter.getCurrentDate();
        if (StringUtils.isBlank(lastFetchedTime) || !lastFetchedTime.equals(now)) {
            FeedbackInfoFetcher infoFetcher = new FeedbackInfoFetcher();
            infoFetcher.start();
        }
    }

    /**
     * One preset choice: key is what gets sent in preInfoIds, and label is the checkbox text.
     */
    public class PresetInfo {
        public String key;
        public String label;

        public PresetInfo() {
        }

        public PresetInfo(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    private void showPresetInfo(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // A video feedback reads the "videoPreset" array and any other feedback reads
            // "appPreset". A missing or empty array hides the list.
            JSONArray jsonArray = jsonObject.optJSONArray(video == null ? "appPreset" : "videoPreset");
            if (jsonArray == null || jsonArray.length() == 0) {
                presetList.setVisibility(View.GONE);
            } else {
                PresetInfoAdapter adapter = new PresetInfoAdapter(this);
                // The selection list is created fresh here, so every checkbox starts unchecked
                // with nothing selected.
                preInfoIds = new ArrayList<String>(jsonArray.length());
                List<PresetInfo> list = new ArrayList<PresetInfo>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Only the first key of each element is read, e.g. {"k1":"Label"} gives key
                    // "k1" and label "Label".
                    String key = jsonArray.getJSONObject(i).keys().next();
                    list.add(new PresetInfo(key, jsonArray.getJSONObject(i).getString(key)));
                }
                adapter.setList(list);
                presetList.setAdapter(adapter);
            }
        } catch (JSONException e) {
            // Bad JSON is only logged, which leaves the list as it was.
            Logger.logException(e);
        }
    }

    /**
     * 预设内容适配器
     *
     */
    class PresetInfoAdapter extends BaseListAdapter<PresetInfo> {

        public PresetInfoAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PresetInfo info = (PresetInfo) getList().get(position);
            // A new row is inflated for every position without reusing convertView.
            View infoView = mInflater.inflate(R.layout.list_item_preset_info, null);
            CheckBox infoCheckBox = (CheckBox) infoView.findViewById(R.id.cb_preset_info);
            infoCheckBox.setText(" " + info.label);
            infoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The contains checks keep each key in the list at most once, whether it is
                    // being checked or unchecked.
                    if (preInfoIds.contains(info.key) && !isChecked) {
                        preInfoIds.remove(info.key);
                    } else if (!preInfoIds.contains(info.key) && isChecked) {
                        preInfoIds.add(info.key);
                    }
                }
            });
            return infoView;
        }

    }

    @Override
    public void onClick(View view) {
        // Taps on send are ignored while submitting is true.
        if (view == mTitleBar.actionText) { // 提交
            if (!submitting) {
                submitFeedback();
            }
        }
        // Opens a content picker for images with request code 1, which onActivityResult handles.
        // An exception, such as no app able to handle the intent, is only logged.
        if (view.getId() == R.id.layer_feedback_img) { // 附加图片
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                FeedbackActivity.this.startActivityForResult(intent, 1);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // A sampled bitmap is loaded from the returned URI. It is shown only when loading
                // succeeds.
                screenshot = ImageUtils.loadSampledBitmap(getContentResolver(), data.getData());
                if (screenshot != null) {
                    screenshotView.setImageBitmap(screenshot);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A blank contact shows a toast. Anything over 25 characters, or anything that is not an
     * email, mobile number or QQ number, shakes the field. For example, "abc" passes the length
     * test but fails the format test. A contact that passes is stored in preferences under
     * flag_feedback_contact.
     */
    private boolean validateContact(String contact) {
        boolean valid = true;
        // 验证联系方式
        if (StringUtils.isBlank(contact)) {
            valid = false;
            ListUtils.showToast(this, "请填写联系方式", Toast.LENGTH_SHORT);
        } else if (contact.length() > 25) {
            valid = false;
            contactInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            ListUtils.showToast(this, "联系方式过长", Toast.LENGTH_SHORT);
        } else if (ListUtils.isEmail(contact) || ListUtils.isMobile(contact) || ListUtils.isQq(contact)) {
            PrefsHelper.putPrefString("flag_feedback_contact", contact);
        } else {
            valid = false;
            contactInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            ListUtils.showToast(this, R.string.contact_bad_format, Toast.LENGTH_SHORT);
        }
        return valid;
    }

    /**
     * Blank content passes here, since a preset can stand in for it. Text of 501 or more
     * characters is rejected with a shake.
     */
    private boolean validateContent(String content) {
        boolean valid = true;
        // 验证内容
        if (!StringUtils.isBlank(content) && content.length() > 500) {
            valid = false;
            contentInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            ListUtils.showToast(this, "内容过长", Toast.LENGTH_SHORT);
        }
        return valid;
    }

    private void submitFeedback() {
        final String contact = contactInput.getEditableText().toString();
        final String content = contentInput.getEditableText().toString();

        // The && makes content validation run only after the contact passes, so only the first
        // problem gets a toast.
        if (validateContact(contact) && validateContent(content)) {
            // At least one of text or a checked preset is required.
            if (StringUtils.isBlank(content) && ListUtils.isEmpty(preInfoIds)) {
                ListUtils.showToast(this, "请填写或选择反馈信息", Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isBlank(content) && ListUtils.isEmpty(preInfoIds)) {
                ListUtils.showToast(this, "请填写或选择反馈信息", Toast.LENGTH_SHORT);
                return;
            }
            submitting = true;
            ListUtils.showToast(this, "发送中...", Toast.LENGTH_SHORT);
            final ArrayMap<String, String> postParams = new ArrayMap<String, String>();
            postParams.put("info", content);
            postParams.put("contact", contact);
            // A blank refer falls back to getRefer(), which is "pfb".
            postParams.put("pageSource", StringUtils.isBlank(refer) ? getRefer() : refer);
            if (!ListUtils.isEmpty(preInfoIds)) {
                // Keys are comma-joined, e.g. ["a","b"] becomes "a,b".
                postParams.put("preInfoIds", StringUtils.joinArray(preInfoIds.toArray(), ","));
            }

            if (video != null) {
                postParams.put("wid", video.wid);
                postParams.put("videoTitle", video.title);
                postParams.put("videoUrl", video.url);
            }

            postParams.put("platform", AppConfig.PLATFORM);
            postParams.put("appName", AppConfig.APP_NAME);
            postParams.put("version", Application.getInstance().getVersionName());
            postParams.put("mobileInfo", Build.BRAND + "_" + Build.MODEL);
            postParams.put("sysInfo", Build.VERSION.RELEASE);
            postParams.put("net", NetworkUtils.getActiveNetworkTypeName());
            postParams.put("sid", AppInfo2.getSid());

            try {
                UserInfo userInfo = Session.getInstance().getUserInfo();
                // uid is added only for a user who is not a sid user. A SessionException is logged
                // and the request goes on without a uid.
                if (userInfo != null && !userInfo.isSidUser()) {
                    postParams.put("uid", userInfo.uid);
                }
            } catch (SessionException e) {
                Logger.logException(e);
            }

            final Map<String, File> fileUploads = new ArrayMap<String, File>();
            // screenshotTime is set whenever there is a bitmap, even if saving the file fails and
            // nothing is uploaded under "screen".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && screenshot != null) {
                screenshotTime = System.currentTimeMillis();
                File file = ImageUtils.saveBitmapToFile(screenshot, screenshotTime);
                if (file != null) {
                    fileUploads.put("screen", file);
                }
            }

            EventLogger.getInstance().logEvent("fsc", new String[]{"refer:" + getRefer(),
                    "wid:" + (video == null ? "" : video.wid)});

            MultipartTextRequest textRequest = new MultipartTextRequest() {
                @Override
                protected void onSuccess(String result) {
                    onFeedbackSubmitted((String) result);
                }

                @Override
                protected String generalUrl() {
                    return UrlConfig.getInstance().sendUrl;
                }

                // Auth failure is handled like any other error: the feedback is saved locally and
                // the screen closes.
                @Override
                protected void onAuthFailure(int authResult) {
                    onError(authResult, null);
                }

                // Any failure stores the feedback through FeedbackDao with its text, contact,
                // video fields and preset keys. The saved image is then renamed using the id as it
                // stands after insertOrUpdate. The screen closes without RESULT_OK.
                @Override
                protected void onError(int errorCode, VolleyError error) {
                    // 保存
                    Feedback feedback = new Feedback();
                    feedback.info = content;
                    feedback.contact = contact;
                    if (video != null) {
                        feedback.videoWid = video.wid;
                        feedback.videoTitle = video.title;
                        feedback.videoUrl = video.url;
                    }
                    if (!ListUtils.isEmpty(preInfoIds)) {
                        feedback.preInfoIds = StringUtils.joinArray(preInfoIds.toArray(), ",");
                    }
                    DaoProvider.getDao(FeedbackDao.class).insertOrUpdate(feedback);
                    ImageUtils.renameToFeedback(screenshotTime, feedback.id);
                    onSubmitDone();
                }

                // Deletes the saved image at imageDir + screenshotTime + ".jpg", e.g.
                // ".../1700000000000.jpg". It then sets RESULT_OK so a caller that used request
                // code 102 can react.
                protected void onFeedbackSubmitted(String result) {
                    FileUtils2.deleteFile(FileUtils2.getImageDirPath() + String.valueOf(screenshotTime) + ".jpg");
                    setResult(Activity.RESULT_OK);
                    onSubmitDone();
                }

                @Override
                public Map<String, File> getFileUploads() {
                    // The same map built above is returned; it is empty when no image was saved.
                    return fileUploads;
                }

                @Override
                protected ArrayMap<String, String> getPostParams() {
                    return postParams;
                }
            };
            textRequest.start(1);

        }
    }

    /**
     * Runs on both success and error: it clears the flag, shows the thanks toast, hides the
     * keyboard for the content field and finishes.
     */
    private void onSubmitDone() {
        submitting = false;
        ListUtils.showToast(this, "谢谢你的反馈", Toast.LENGTH_SHORT);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        }
        finish();
    }

    @Override
    public String getRefer() {
        return "pfb";
    }

    @Override
    public void onCount(int count) {

    }

    @Override
    public void onResult(String info) {
        // The fetch may finish after the screen has begun closing, so views are updated only while
        // it is still open.
        if (!isFinishing()) {
            loadingView.setVisibility(View.GONE);
            showPresetInfo(info);
        }
    }


}
