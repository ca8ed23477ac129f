/*
 * Settings screen that shows the app version and the current cache size, with one row that clears
 * the cache and another that can offer an update. initView reads the cache size and version name
 * into the labels, then initEvent wires both rows. The update row reads "versionName" and
 * "shuoming" from SharePreferenceUtil and opens the dialog only when the version name is
 * non-empty. The dialog's confirm button starts UpdateService with the stored "appurl". onResume
 * and onPause report this screen's page start and end to MobclickAgent.
 */
package com.lorvovel.community.fragment.user;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvovel.community.R;
import com.lorvovel.community.fragment.video.DataCleanManager;
import com.lorvovel.community.fragment.video.LoginUserInfo;
import com.lorvovel.community.ui.base.BaseActivity;
import com.lorvovel.community.util.SharePreferenceUtil;
import com.lorvovel.community.util.UpdateService;
import com.lorvovel.community.util.VersionUtils;
import com.lorvovel.community.widget.TitleLayout;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity{
	@BindView(R.id.cacheSize)
	TextView mCacheSize;
	@BindView(R.id.ll_clear)
	LinearLayout mLlClear;
	@BindView(R.id.title_bar)
	TitleLayout mTitleBar;
	/**
	 * Stays null if getTotalCacheSize throws, and that null is what initView passes to the cache
	 * label.
	 */
	private String totalCacheSize;

	@BindView(R.id.ll_chackVs)
	LinearLayout mLlChackVs;
	@BindView(R.id.version)
	TextView mVersion;
	public SettingActivity() {
		super(R.layout.activity_setting);
	}

	@Override
	public void initView() {
		try {
			totalCacheSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mVersion.setText(VersionUtils.getVersionName(this));
		mCacheSize.setText(totalCacheSize);
		LoginUserInfo.getInstance();
		initEvent();
	}

	private void initEvent() {
		mLlClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCleanManager.clearAllCache(SettingActivity.this);
				// The label is set to a fixed zero string instead of measuring the cache again
				// after clearing.
				mCacheSize.setText("0.00kb");
			}


		});
		mLlChackVs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String versionName = SharePreferenceUtil.getString(SettingActivity.this, "versionName", null);
				String log = SharePreferenceUtil.getString(SettingActivity.this, "shuoming", null);
				// With no stored version name the click does nothing, so the dialog appears only
				// after something has saved "versionName".
				if (!TextUtils.isEmpty(versionName))
					showUpdata(log);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These calls pair with the start and resume calls in onResume, so each visible period is
		// recorded as one "SettingActivity" page.
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SettingActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds the dialog from the dialog_version layout and takes its two buttons from that
	 * inflated view. Their listeners are attached after show(), and each one closes the same
	 * dialog instance.
	 */
	private void showUpdata(String log) {
		//Dialog对话的创建
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_version, null);
		TextView versionlog = (TextView) view.findViewById(R.id.versionlog);
		// The stored release notes come first, followed by a fixed line asking the user to update
		// now.
		versionlog.setText(log+"\n现在去更新。。。");
		Button buttonNO = (Button) view.findViewById(R.id.buttonno);
		Button buttonOk = (Button) view.findViewById(R.id.buttonok);
		builder.setView(view);
		// Declared final so the anonymous button listeners below can dismiss it.
		final AlertDialog dialog = builder.create();
		dialog.show();
		buttonNO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, UpdateService.class);
				// The download address comes from the "appurl" preference and is passed to
				// UpdateService under the "url" extra.
				intent.putExtra("url", SharePreferenceUtil.getString(SettingActivity.this, "appurl", null));
				startService(intent);
				dialog.dismiss();
			}
		});

	}
}
