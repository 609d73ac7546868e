/*
 * Shows a titled screen whose body is a CreateSnapFragment placed into the container of the
 * container_activity layout, adding the fragment only when none is already there.
 */
package com.telvotra.android.vertical_s_henanyuju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.BaseFragment;
import com.telvotra.android.vertical_s_henanyuju.ui.fragments.CreateSnapFragment;

public class CreateSnapActivity extends BaseActivity {

	
	private BaseFragment fragment;
	
	public static void start(Context context, String sourceRefer) {
		Intent intent = new Intent(context, CreateSnapActivity.class);
		intent.putExtra("source_refer", sourceRefer);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold the R.id.container view that initViews both searches and adds into.
		setContentView(R.layout.container_activity);
		initViews();
	}
	
	private void initViews() {
		mTitleBar.logoButton.setVisibility(View.GONE);
		mTitleBar.titleText.setVisibility(View.VISIBLE);
		mTitleBar.titleText.setText("\u521b\u4f5c\u8da3\u70b9");
		
		// findFragmentById returns whatever fragment currently occupies the container, and the
		// cast requires it to be a BaseFragment.
		fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		// Runs on every onCreate; after a config change the restored fragment is reused instead of
		// adding another one.
		if (fragment == null) {
			fragment = CreateSnapFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public String getRefer() {
		return null;
	}

}
