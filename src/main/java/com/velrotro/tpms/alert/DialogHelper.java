/*
 * Builds and shows the app's modal prompts, either as a Dialog or as a PopupWindow centred on the
 * calling Activity's content view. Every show method first calls dismissAll, so at most one prompt
 * tracked by the static fields is on screen at once, and the newest Dialog or PopupWindow replaces
 * the old one in those fields. The methods set text and images but attach no listeners: they hand
 * back the Button or the left and right Button list, so the caller wires the clicks and closes the
 * prompt, usually through dismissAll.
 */
package com.velrotro.tpms.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.tpms.R;
import com.velrotro.tpms.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public final class DialogHelper {

	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	public DialogHelper() {
	}

	public static DialogHelper instance = null;
	/**
	 * Holds the list most recently returned by a two-button method; each such call replaces it
	 * with a new list.
	 */
	private List buttons;
	/**
	 * Index of the left button in the lists returned by the two-button methods; rightButtonId (1)
	 * is the right one.
	 */
	public final int leftButtonId = 0;
	public final int rightButtonId = 1;
	/**
	 * Shared by every show method that uses a popup, so getPopupWindow and dismissAll always see
	 * the latest one.
	 */
	private static PopupWindow popupWindow;
	private static Dialog currentDialog;

	public static PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * The context must be an Activity or the cast throws; the width is five sixths of the display
	 * width, using integer division first, e.g. 1080 / 6 = 180, times 5 = 900 px.
	 */
	private static int getDialogWidth(Context context) {

		int acWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		return acWidth / 6 * 5;
	}

	/**
	 * Shows a non-cancelable Dialog with an image and a confirm button; because back cannot close
	 * it, the caller must dismiss it from the returned button's click handler.
	 */
	public static Button show1BtnDialog(Context context) {

		dismissAll();

		LayoutInflater inflater = LayoutInflater.from(context);

		RelativeLayout dlgView = (RelativeLayout) inflater.inflate(R.layout.dialog_1btn, null);

		dlgView.findViewById(R.id.normaldialog_1btn_title);

		ImageView imageView = (ImageView) dlgView.findViewById(R.id.iv_oneBtnDialogTxt);
		imageView.setImageResource(R.drawable.dialog_bluetooth);

		Button button = (Button) dlgView.findViewById(R.id.normaldialog_1btn_btn);
		button.setText(R.string.all_confirm);

		currentDialog = new Dialog(context, R.style.testdialog);
		currentDialog.setContentView(dlgView);
		currentDialog.setCancelable(false);

		currentDialog.show();

		return button;
	}

	/**
	 * Same flow as show1BtnDialog but with a text body sized to the dialog width, e.g. 900 px on a
	 * 1080 px display.
	 */
	public static Button show1BtnTipDialog(Context context) {

		dismissAll();

		LayoutInflater inflater = LayoutInflater.from(context);

		RelativeLayout dlgView = (RelativeLayout) inflater.inflate(R.layout.dialog_1btn4text, null);

		MyTextView textView = (MyTextView) dlgView.findViewById(R.id.normaldialog_1btn_content);
		textView.setTextRes(R.string.tips_rebond);
		textView.setFirstBaseline();
		textView.setWidth(getDialogWidth(context));

		Button button = (Button) dlgView.findViewById(R.id.normaldialog_1btn_btn);
		button.setText(R.string.all_confirm);

		currentDialog = new Dialog(context, R.style.testdialog);
		currentDialog.setContentView(dlgView);
		currentDialog.setCancelable(false);

		currentDialog.show();

		return button;
	}

	/**
	 * Shows a two-button popup with the given text and returns [yes, no] buttons in leftButtonId
	 * and rightButtonId order; the context must be an Activity.
	 */
	public final List show2BtnDialogText(Context context, String text) {
		dismissAll();

		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout dlgView = (RelativeLayout) inflater.inflate(R.layout.dialog_2btn, null);

		dlgView.findViewById(R.id.normaldialog_2btn_title);
		MyTextView contentView = (MyTextView) dlgView.findViewById(R.id.normaldialog_2btn_content);
		contentView.setText(text);
		contentView.setFirstBaseline();
		contentView.setTextSize(20);
		// The text width is the dialog width minus DisplayUtils.dpToPx(context, 80), leaving room
		// for the popup's margins.
		contentView.setWidth(getDialogWidth(context) - DisplayUtils.dpToPx(context, 80));

		Button button = (Button) dlgView.findViewById(R.id.normaldialog_2btn_leftbtn);
		button.setText(R.string.all_yes);

		Button button1 = (Button) dlgView.findViewById(R.id.normaldialog_2btn_rightbtn);
		button1.setText(R.string.all_no);

		popupWindow = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup is anchored to the Activity's content root, so this must run while that
		// Activity's window exists.
		View parent = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

		buttons = new ArrayList();
		buttons.clear();
		buttons.add(button);
		buttons.add(button1);
		return buttons;
	}

	/**
	 * Like show2BtnDialogText but with a fixed background tip and a popup that takes the parent's
	 * full height.
	 */
	public final List show2BtnFullDialog(Context context) {
		dismissAll();

		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout dlgView = (RelativeLayout) inflater.inflate(R.layout.dialog_2btn_full, null);

		dlgView.findViewById(R.id.normaldialog_2btn_title);
		TextView contentView = (TextView) dlgView.findViewById(R.id.normaldialog_2btn_content);
		contentView.setText(R.string.tips_background);

		Button button = (Button) dlgView.findViewById(R.id.normaldialog_2btn_leftbtn);
		button.setText(R.string.all_yes);

		Button button1 = (Button) dlgView.findViewById(R.id.normaldialog_2btn_rightbtn);
		button1.setText(R.string.all_no);
		popupWindow = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		View parent = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

		buttons = new ArrayList();
		buttons.clear();
		buttons.add(button);
		buttons.add(button1);
		return buttons;
	}

	/**
	 * Resource-driven variant: res sets the body, res1 the left button and res2 the right; returns
	 * [left, right].
	 */
	public final List show2BtnDialogRes(Context context, int res, int res1, int res2) {
		dismissAll();

		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout dlgView = (RelativeLayout) inflater.inflate(R.layout.dialog_2btn, null);

		dlgView.findViewById(R.id.normaldialog_2btn_title);
		MyTextView contentView = (MyTextView) dlgView.findViewById(R.id.normaldialog_2btn_content);
		contentView.setWidth(getDialogWidth(context));
		contentView.setTextRes(res);
		contentView.setFirstBaseline();
		contentView.setTextSize(20);
		// This second setWidth takes effect over the one set above, so the final width is the
		// dialog width minus the padded amount.
		contentView.setWidth(getDialogWidth(context) - DisplayUtils.dpToPx(context, 80));

		Button button = (Button) dlgView.findViewById(R.id.normaldialog_2btn_leftbtn);
		button.setText(res1);

		Button button1 = (Button) dlgView.findViewById(R.id.normaldialog_2btn_rightbtn);
		button1.setText(res2);

		popupWindow = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View parent = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

		buttons = new ArrayList();
		buttons.clear();
		buttons.add(button);
		buttons.add(button1);
		return buttons;
	}

	/**
	 * Closes whichever Dialog and PopupWindow are currently tracked, checking for null and
	 * isShowing first. Any exception raised while dismissing is caught and ignored, so show
	 * methods can always go on to build the next prompt.
	 */
	public static void dismissAll() {
		try {
			if (currentDialog != null) {
				if (currentDialog.isShowing()) {
					currentDialog.dismiss();
				}
			}

			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Two-button popup whose body comes from the layout's image; returns [yes, no] like the other
	 * two-button methods.
	 */
	public final List show2BtnImageDialog(Context context) {
		dismissAll();

		LayoutInflater inflater = LayoutInflater.from(context);

		RelativeLayout dlgView = (RelativeLayout) inflater.inflate(R.layout.dialog_2btn_imageview, null);

		dlgView.findViewById(R.id.normaldialog_2btn_title);
		dlgView.findViewById(R.id.iv_dialog_txt);
		Button button = (Button) dlgView.findViewById(R.id.normaldialog_2btn_leftbtn);
		button.setText(R.string.all_yes);

		Button button1 = (Button) dlgView.findViewById(R.id.normaldialog_2btn_rightbtn);
		button1.setText(R.string.all_no);
		popupWindow = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		View parent = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		popupWindow.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);

		buttons = new ArrayList();
		buttons.clear();
		buttons.add(button);
		buttons.add(button1);
		return buttons;
	}

	/**
	 * Shows a centred image popup that can be closed by touching outside it; it returns nothing,
	 * so no buttons are exposed.
	 */
	public static void showImageDialog(Context context, int resId) {
		dismissAll();

		LayoutInflater inflater = LayoutInflater.from(context);

		RelativeLayout dlgView = (RelativeLayout) inflater.inflate(R.layout.dialog_image_text, null);

		dlgView.findViewById(R.id.all_layout);

		ImageView itext = (ImageView) dlgView.findViewById(R.id.iv_textdialog_txt);
		itext.setImageResource(resId);
		popupWindow = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		View parent = ((Activity) context).getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

}
