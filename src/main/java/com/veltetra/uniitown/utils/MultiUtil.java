/*
 * Shows a bottom media dialog in which only the buttons for the requested type become visible and
 * clickable. A click starts the voice recorder or asks `GetImgUtil` for a camera or album image,
 * going through the fragment when one was given and through the activity otherwise, then closes
 * the dialog. The static `getImage` methods start `PicturePreviewActivity` for a result, passing
 * crop and aspect-ratio extras.
 */
package com.veltetra.uniitown.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.PicturePreviewActivity;
import com.veltetra.uniitown.activity.VoiceRecorderActivity;
import com.veltetra.uniitown.fragment.TextCircleFragment;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.view.DialogBottom;

public class MultiUtil implements View.OnClickListener {
	private Activity mAct;
	private DialogBottom mDialog;
	private View mConvertView;
	private PicChooserUtils mNetPicChooser;
	private TextCircleFragment mFragment;
	
	/**
	 * Type codes read by `checkType` to decide which buttons to reveal.
	 */
	public static final int AUDIO = 0;
	public static final int VIDEO = 1;
	public static final int IMG = 2;
	
	//好坑的boolean
	public static final int NO_CROP = 0;
	public static final int CROP = 1;

	/**
	 * Leaves `mFragment` null, so camera and album requests go through the activity; only this
	 * constructor also calls `GetImgUtil.deleteImgCach`.
	 */
	public MultiUtil(Activity act, int type) {
		this.mAct = act;
		this.mDialog = new DialogBottom(act);
		this.mDialog.setContentView(R.layout.dialog_media);
		this.mConvertView = mDialog.getContentView();
		checkType(type);
		GetImgUtil.deleteImgCach();
	}

	/**
	 * With the fragment stored, camera and album calls pass the fragment instead of the activity.
	 */
	public MultiUtil(Activity act, int type, TextCircleFragment fragment) {
		this.mAct = act;
		this.mDialog = new DialogBottom(act);
		this.mFragment = fragment;
		this.mDialog.setContentView(R.layout.dialog_media);
		this.mConvertView = mDialog.getContentView();
		checkType(type);
	}
	
	public void show() {
		mDialog.show();
	}

	/**
	 * Buttons for other types keep their layout visibility and get no listener, and an unknown
	 * type wires nothing. Only IMG wires the cancel button, which `onClick` handles solely by the
	 * dismiss at its end.
	 */
	private void checkType(int type) {
		switch (type) {
		case AUDIO:
			View ivBtnAudio = mConvertView.findViewById(R.id.bt_audio);
			ivBtnAudio.setVisibility(View.VISIBLE);
			ivBtnAudio.setOnClickListener(this);
			break;
		case VIDEO:
			View ivBtnVideo = mConvertView.findViewById(R.id.bt_video);
			ivBtnVideo.setVisibility(View.VISIBLE);
			ivBtnVideo.setOnClickListener(this);
			break;
		case IMG:
			View ivBtnCam = mConvertView.findViewById(R.id.bt_cam);
			ivBtnCam.setVisibility(View.VISIBLE);
			ivBtnCam.setOnClickListener(this);
			View ivBtnGallary = mConvertView.findViewById(R.id.bt_gallary);
			ivBtnGallary.setVisibility(View.VISIBLE);
			ivBtnGallary.setOnClickListener(this);
			View ivBtnCancel = mConvertView.findViewById(R.id.bt_cancle);
			ivBtnCancel.setVisibility(View.VISIBLE);
			ivBtnCancel.setOnClickListener(this);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_audio:
			mAct.startActivity(new Intent(mAct, VoiceRecorderActivity.class));
			break;
		case R.id.bt_net_img:
			mNetPicChooser.show();
			break;
		case R.id.bt_cam:
			if (mFragment == null) {
				GetImgUtil.getImageFromCamera(mAct);
			} else {
				GetImgUtil.getImageFromCamera(mFragment);
			}
			break;
		case R.id.bt_gallary:
			if (mFragment == null) {
				GetImgUtil.getImageFromAlbum(mAct);
			} else {
				GetImgUtil.getImageFromAlbum(mFragment);
			}
			break;
		}
		// Runs for every click, so each choice also closes the dialog.
		mDialog.dismiss();
	}
	
	/**
	 * The result returns to the activity with request code `PicturePreviewActivity.IMG_GET`; the
	 * aspect values are passed through as given.
	 */
	public static void getImage(Activity act, boolean isCrop, int aspectX, int aspectY) {
		Intent intent = new Intent(act, PicturePreviewActivity.class);
		intent.putExtra("iscrop", isCrop);
		intent.putExtra("aspectX",aspectX);
		intent.putExtra("aspectY",aspectY);
		act.startActivityForResult(intent, PicturePreviewActivity.IMG_GET);
	}
	
	public static void getImage(Fragment frag, boolean isCrop, int aspectX, int aspectY) {
		// Builds the intent from the application context, while `frag.startActivityForResult`
		// still delivers the result to the fragment.
		Intent intent = new Intent(MyApplication.getContext(), PicturePreviewActivity.class);
		intent.putExtra("iscrop", isCrop);
		intent.putExtra("aspectX",aspectX);
		intent.putExtra("aspectY",aspectY);
		frag.startActivityForResult(intent, PicturePreviewActivity.IMG_GET);
	}
	

}
