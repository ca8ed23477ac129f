/*
 * Checks for a different release and installs it. CheckVersionTask fetches an XML file from
 * R.string.xmlurl off the main thread, getUpdataInfo reads version, url and description from it,
 * and a version name that differs from the installed one makes the handler show an UploadDialog.
 * From that dialog, downLoadApk writes the package to the cache path while posting percentage
 * text, checks its package name and signatures against the installed app, waits three seconds and
 * starts the system installer. Worker threads reach the UI only through handler: what 0 carries
 * [info, context], 1 carries the context and 2 carries [dialog, text].
 */
package com.lorvovel.community.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.Toast;

import com.lorvovel.community.R;
import com.lorvovel.community.application.ShineconApplication;
import com.lorvovel.community.dialog.UploadDialog;
import com.lorvovel.community.entity.UpdataInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;

public class UpdateUtil {


	/**
	 * Created with the no-argument constructor, the handler is bound to the Looper of the thread
	 * that constructs UpdateUtil, so an instance must be created on the main thread for the
	 * dialog, toast and progress updates to run there.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case 0://需要更新
					Object [] objs = (Object []) msg.obj;
					UpdataInfo info = (UpdataInfo) objs[0];
					Context context2 = (Context) objs[1];
					showUpdataDialog(info,context2);
					break;
				case 1://下载失败
					Context context3=(Context) msg.obj;
					Toast.makeText(context3, R.string.Failed_to_download_new_version, Toast.LENGTH_SHORT).show();
					break;
				case 2://下载进度
					Object [] objs2 = (Object [])msg.obj;
					UploadDialog up=(UploadDialog) objs2[0];
					String jindu=(String) objs2[1];
					up.setText(jindu);
					break;
			}
		}
	};
	/**
	 * 获取版本名
	 * 
	 * @return 当前应用的版本名
	 * @throws Exception
	 */
	public static String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageInfo packageInfo = getPackageInfo(context);
		// Stays an empty string when context is null.
		String version = "";
		if (packageInfo != null) {
			version = packageInfo.versionName;
		}
		return version;
	}
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// -1 stands for a null context or a package that is not found.
		int code = -1;
		try {
			PackageInfo packageInfo = getPackageInfo(context);
			if (packageInfo != null) {
				code = getPackageInfo(context).versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			code = -1;
		}
		return code;
	}

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		PackageInfo info = null;
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
		}
		return info;
	}

	/**
	 * Only start tags named version, url or description are read, each through nextText; a
	 * repeated tag overwrites the earlier value, and an absent tag leaves its field unset.
	 */
	public static UpdataInfo getUpdataInfo(InputStream is)throws Exception{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		UpdataInfo info = new UpdataInfo();
		while(type != XmlPullParser.END_DOCUMENT ){
			switch (type){
			case XmlPullParser.START_TAG:
				if("version".equals(parser.getName())){
					info.setVersion(parser.nextText());
				}else if ("url".equals(parser.getName())){
					info.setUrl(parser.nextText());
				}else if ("description".equals(parser.getName())){
					info.setDescription(parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

	public class CheckVersionTask implements Runnable{
		Context context;
		public CheckVersionTask(Context context){
			this.context = context;
		}
		public void run() {
			try {
				String path =  context.getResources().getString(R.string.xmlurl);
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				UpdataInfo info;
				try {
					// Only the connect timeout is set; the nested finally blocks close the stream
					// and the connection before the version comparison.
					conn.setConnectTimeout(5000);
					InputStream is =  conn.getInputStream();
					try {
						info = getUpdataInfo(is);
					} finally {
						is.close();
					}
				} finally {
					conn.disconnect();
				}

				//判断是否需要更新
				if(!TextUtils.equals( info.getVersion(),getVersionName(context))){
					// Any difference triggers the prompt, not only a higher version: a server
					// "1.2.0" against an installed "1.3.0" still shows the dialog.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = new Object[]{info,context};
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Failures during the check are only printed; no message is sent, so the user sees
				// nothing.
				Message msg = new Message();
				e.printStackTrace();
			}

		}
	}

	/**
	 * 检查版本更新
	 */
	public void checkVersition(final Context context){
		// The task runs on a new thread because Android does not allow network access on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new CheckVersionTask(context).run();
			}
		}).start();
	}

	/**
	 * 显示软件更新对话框
	 */
	protected void showUpdataDialog(final UpdataInfo info, final Context context) {
		// The upload click chooses by the network type from NetWorkUtil.getAPNType: on Wi-Fi the
		// download starts at once, and on other connections the user is asked to confirm first.
		final UploadDialog upLoadDialog = new UploadDialog(context,R.style.DownLoadTipDialog);
		upLoadDialog.show();
		upLoadDialog.setOnClickUpload(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int apnType = NetWorkUtil.getAPNType(context);
				if(apnType==0){//无网络

					Toast.makeText(context,R.string.network_not_connected, Toast.LENGTH_SHORT).show();

				}else if(apnType==ConnectivityManager.TYPE_WIFI){//wifi
					upLoadDialog.setLoading();
					downLoadApk(upLoadDialog,info,context);
				}else{//移动网络
					AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.DownLoadTipDialog);
					builder.setMessage( R.string.wifi_to_download);
					// Here the negative button continues the upgrade and the positive button
					// cancels.
					builder.setNegativeButton( R.string.continue_to_upgrade  , new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							upLoadDialog.setLoading();
							downLoadApk(upLoadDialog,info,context);
						}
					});
					builder.setPositiveButton(R.string.cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

				}
			}
		});
	}


	/**
	 * 下载apk文件
	 */
	protected void downLoadApk(final UploadDialog dialog,final UpdataInfo info,final Context context){
		new Thread(){
			@Override
			public void run(){
				try {
					// getFileFromServer returns null when external storage is not mounted;
					// hasSameSignature then returns false, so that case also ends in the failure
					// toast.
					File file = getFileFromServer(info, dialog);
					// A package that fails the check is deleted and never handed to the installer.
					if (!hasSameSignature(context, file)) {
						if (file != null) {
							file.delete();
						}
						throw new Exception("update package signature does not match");
					}
					// The download thread pauses three seconds before handing the file to the
					// installer.
					sleep(3000);
					installApk(context,file);
					dialog.dismiss();
				} catch (Exception e) {
					// Any failure in download, verification or starting the install sends what 1,
					// which shows the download-failed toast on the handler's thread.
					Message msg = new Message();
					msg.what = 1;
					msg.obj=context;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Requires the archive's package name to equal this app's and both signature arrays to be
	 * non-empty; the arrays are compared as sets, so order and duplicates do not matter.
	 */
	private static boolean hasSameSignature(Context context, File file) throws PackageManager.NameNotFoundException {
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		Signature[] archiveSigs = archive.signatures;
		Signature[] installedSigs = installed.signatures;
		if (archiveSigs == null || archiveSigs.length == 0 || installedSigs == null || installedSigs.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(archiveSigs)).equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
	}

	/**
	 * 下载完成后自动安装apk
	 */
	protected void installApk(Context context,File file) {
		// The file Uri and the package-archive MIME type let the system package installer handle
		// the view intent.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}


	/**
	 * 下载文件并发送进度
	 */
	private File getFileFromServer(UpdataInfo info,UploadDialog pd) throws Exception{
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Connects to the url given in the update XML; only the connect timeout is set.
			URL url = new URL(info.getUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
			conn.setConnectTimeout(5000);
			long cl = conn.getContentLength();
			InputStream is = conn.getInputStream();

			String path = ShineconApplication.getApp().getCachePath();
			File dic = new File(path);
			if(!dic.exists()){
				dic.mkdirs();
			}
			// The file name carries the advertised version, for example "updata1.3.0.apk", so
			// downloading the same version again overwrites the earlier file.
			File file = new File(path,"updata"+info.getVersion()+".apk");

			FileOutputStream fos = new FileOutputStream(file);

			BufferedInputStream bis = new BufferedInputStream(is);
			try {
			byte[] buffer = new byte[1024];
			int len ;
			long total = 0;
			while((len =bis.read(buffer))!=-1){
				fos.write(buffer, 0, len);
				total+= len;

				// Multiplying before dividing keeps the percentage through integer division, e.g.
				// 512000 of 1024000 bytes gives 51200000/1024000 = "50%". One message is posted
				// per read of up to 1024 bytes when the length is known.
				if (cl > 0) {
					long s=total*100;
					Message msg = new Message();
					msg.what = 2;
					msg.obj=new Object[]{pd,s/cl+"%"};
					handler.sendMessage(msg);
				}

			}
			} finally {
				try {
					// The output file is closed first, and the input streams are still closed if
					// that close fails.
					fos.close();
				} finally {
					bis.close();
					is.close();
				}
			}
			return file;
			} finally {
				conn.disconnect();
			}
		}else{
			// null signals that external storage is not mounted, and downLoadApk treats it as a
			// failed download.
			return null;
		}
	}

}
