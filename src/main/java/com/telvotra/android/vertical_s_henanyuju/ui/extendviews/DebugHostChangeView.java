/*
 * Shows a debug panel for choosing the backend host the app talks to: a click on one of three
 * preset rows, or on the edit button with a typed address, stores the choice under the
 * "app_common_host" preference. Every accepted click then runs the same restart sequence. It
 * launches LaunchActivity, asks the application to prepare a restart and release resources,
 * deletes the files in the app's database directory, and ends the process. The new host is
 * therefore read only after the process starts again.
 */
package com.telvotra.android.vertical_s_henanyuju.ui.extendviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.WaquApplication;
import com.telvotra.android.vertical_s_henanyuju.ui.LaunchActivity;

import java.io.File;

import unnamed.Logger;
import unnamed.PrefsHelper;

public class DebugHostChangeView extends RelativeLayout implements View.OnClickListener{

	private TextView onlineHostView;
	private TextView offlineHostView;
	private TextView stagingHostView;
	
	/**
	 * Kept because onClick needs it after construction, both to start LaunchActivity and to locate
	 * the database directory.
	 */
	private Context context;
	
	public DebugHostChangeView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.debug_host_change, this);
		onlineHostView = (TextView) findViewById(R.id.tv_waqucom_host);
	    offlineHostView = (TextView) findViewById(R.id.tv_waqutest_host);
	    stagingHostView = (TextView) findViewById(R.id.tv_waqustaging_host);
	    
	    onlineHostView.setText("正式环境 online");
	    offlineHostView.setText("测试环境 offline");
	    stagingHostView.setText("预览环境 staging");
	    
	    onlineHostView.setOnClickListener(this);
	    offlineHostView.setOnClickListener(this);
	    stagingHostView.setOnClickListener(this);
	    // The edit button shares this listener; onClick tells it apart by id because no field
	    // holds it.
	    findViewById(R.id.btn_edit_waqu_url).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		File databaseDirFile = null;
		if (v == onlineHostView) {
			PrefsHelper.putPrefString("app_common_host","online");
		} else if (v == offlineHostView) {
			PrefsHelper.putPrefString("app_common_host","offline");
		}else if(v==stagingHostView){
			PrefsHelper.putPrefString("app_common_host","staging");
		}else if(v.getId()==R.id.btn_edit_waqu_url){
			String hostUrl=((TextView)findViewById(R.id.et_waqu_url)).getText().toString();
			// An empty address returns before any restart steps run, so nothing is stored and the
			// process keeps running.
			if(TextUtils.isEmpty(hostUrl)){
				return;
			}
			if(!hostUrl.startsWith("http://")){
				hostUrl="http://"+hostUrl;
			}
			PrefsHelper.putPrefString("app_common_host",hostUrl);
		}
		Logger.log("--------- "+PrefsHelper.getPrefString("app_common_host", ""));
		// The directory is taken as the parent of the app store's database path; every file inside
		// it is removed below.
		databaseDirFile = context.getDatabasePath(PrefsHelper.getAppStoreName()).getParentFile();
		LaunchActivity.start(context);
		WaquApplication.getInstance().prepareRestart();
		WaquApplication.getInstance().releaseResources();
		File[] databaseFiles=null;
		if(databaseDirFile!=null){
			databaseFiles=databaseDirFile.listFiles();
			// Deletion runs after releaseResources, and each result is only logged, so a file that
			// fails to delete does not stop the exit.
			for (File f : databaseFiles) {
				Logger.log("----------f del: "+f.delete());
			}
		}
		// Ending the process is what makes the stored host take effect on the next launch.
		System.exit(0);//杀死进程reset host
	}

}
