/*
 * Builds and shows an update prompt from the update_app_dialog layout during construction, using
 * an inner dialog made with the update style rather than this instance. The constructor shows that
 * dialog, sets its layout, looks up the close view, action button and text views, and sizes the
 * window. The setters afterwards replace listeners and fill in the version heading and the release
 * notes, which formatContent normalises. dismiss always closes the inner dialog.
 */
package com.valdeto.desktop.common_module.update.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valdeto.desktop.common_module.R;
import com.valdeto.desktop.common_module.utils.ScreenUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 新封装更新视图
 */
public class UpdateAppDialogNew extends AlertDialog{

	public AlertDialog dialog;

	//布局对象
	public TextView loginButton;
	public View closeView;
	public TextView contentView;
	public TextView findNewView;

	public int screenWidth = 0;

	public Activity activity;

	public UpdateAppDialogNew(Activity activity) {
		super(activity);
		this.activity = activity;
		this.dialog = new AlertDialog.Builder(this.activity,R.style.UpdateDialog).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// Shown before the content view is set because an AlertDialog installs its own layout when
		// first created, which would replace a view set earlier.
		dialog.show();

		DisplayMetrics dm = new DisplayMetrics();//获取屏幕分辨率
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The width is the screen width minus the pixels ScreenUtil gives for 46 dp; if that
		// conversion yields 138 px, a 1080-pixel screen gives 942.
		this.screenWidth = screenWidth - ScreenUtil.dip2px(activity,46);

		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_app_dialog);
		window.setGravity(Gravity.CENTER);

		loginButton = (TextView) window.findViewById(R.id.btn_login);
		closeView = window.findViewById(R.id.iv_close);
		// This default only dismisses; setCloseListener replaces it entirely, so a caller's
		// listener must dismiss the dialog itself if it should close.
		closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		contentView = window.findViewById(R.id.tv_content);
		// Long notes are capped at 100 dp high and scroll inside the text view instead of
		// stretching the dialog.
		contentView.setMaxHeight(ScreenUtil.dip2px(this.activity,100));
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		findNewView = window.findViewById(R.id.tv_find_new);

		//设置弹窗宽度
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = this.screenWidth;
		// A fully transparent background (colour 0) lets only the layout's own drawing show.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// The new width takes effect only when the changed attributes are written back to the
		// window.
		dialog.getWindow().setAttributes(lp);
	}

	public static AlertDialog getDialog(UpdateAppDialogNew updateAppDialogNew) {
		return updateAppDialogNew.dialog;
	}

	public void setCloseListener(View.OnClickListener closeListener) {
		closeView.setOnClickListener(closeListener);
	}

	public void setLoginListener(View.OnClickListener loginListener) {
		loginButton.setOnClickListener(loginListener);
	}

	public void setContent(String content){
		// formatContent runs once for the check and again for the text; notes made only of corner
		// quotes and whitespace end up empty and hide the view.
		if(TextUtils.isEmpty(formatContent(content))){
			contentView.setVisibility(View.GONE);
		}else{
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(formatContent(content));
		}
	}

	public static String formatContent(String content) throws PatternSyntaxException
	{
		// Full-width brackets and exclamation marks become ASCII, corner quotes are deleted, and
		// the ends are trimmed; for example " 【A】 hi！『B』 " becomes "[A] hi!B".
		String str = content.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!");
		Pattern pattern = Pattern.compile("[『』]");
		Matcher matcher = pattern.matcher(str);
		String after = matcher.replaceAll("");
		return after.trim();
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
	}

	public void setNewVersionText(String newVersion){
		String newVersionText;
		if(TextUtils.isEmpty(newVersion)){
			// With no version the heading is the bare string resource; otherwise " V" and the
			// version follow it, so "2.1" gives the resource text plus " V2.1".
			newVersionText = activity.getString(R.string.update_new_ui_find);
		}else{
			newVersionText = activity.getString(R.string.update_new_ui_find) + " V" + newVersion;
		}
		findNewView.setText(newVersionText);
	}
}
