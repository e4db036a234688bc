/*
 * Lets the user pick a refresh interval when a widget is placed, saves it in shared preferences
 * and returns the result to the widget host. onCreate reads the widget id from the launching
 * intent and opens the single managed dialog. onCreateDialog builds a single-choice list over
 * TIME_STRINGS. Confirming maps the checked row to the matching millisecond value in TIME_NUMBERS,
 * saves it, returns RESULT_OK with the id and broadcasts a page refresh. The cancel button or the
 * back key returns RESULT_CANCELED with the same id.
 */
package com.meltavex.android.tv.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity used to configue the widget.
 * 
 */
public class TvWidgetConfigue extends Activity {
	private static final String[] TIME_STRINGS = { "半小时", "一小时", "两小时", "六小时",
			"从不" };
	/**
	 * Indexed in step with TIME_STRINGS, so both arrays must keep the same length and order.
	 * Values are milliseconds, e.g. 30 * 60 * 1000 = 1,800,000, and the last entry is 0.
	 */
	private static final int[] TIME_NUMBERS = { 30 * 60 * 1000, 60 * 60 * 1000,
			120 * 60 * 1000, 360 * 60 * 1000, 0 };
	public static final String WIDGET_CONFIG = "tv_widget_config";
	public static final String WIDGET_CONFIG_KEY = "tv_widget_timer";
	private static final int A_HOUR = 60 * 60 * 1000;
	private static final int ID = 0;
	private int mAppwidgetId;

	/**
	 * showDialog is a deprecated API, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mAppwidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without the extra, the id stays at the invalid fallback and the caller gets
		// RESULT_CANCELED.
		if (mAppwidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			setResult(RESULT_CANCELED);
			finish();
		}
		Log.d("wig", "configue Dialog next");
		// The framework calls onCreateDialog below with this same ID.
		showDialog(ID);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ID:
			// Row 0 starts checked, so confirming without touching the list stores
			// TIME_NUMBERS[0].
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
					"更新间隔").setSingleChoiceItems(TIME_STRINGS, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Row clicks only log; the choice is read from the list view when the
							// positive button is pressed.
							Log.d("wiS", "onClick:"+which);
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d("wiS", "OK:"+which);
							if (which == AlertDialog.BUTTON_POSITIVE) {
								// the button index is not the chosen item; read the checked one
								which = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
								// -1 means no row is checked, so it falls back to the first
								// interval; a checked row 2 instead stores 7,200,000 ms.
								if (which < 0) {
									which = 0;
								}
							}
							// Readers must use the same file and key names.
							SharedPreferences shared = getSharedPreferences(WIDGET_CONFIG, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = shared.edit();
							editor.putInt(WIDGET_CONFIG_KEY, TIME_NUMBERS[which]);
							// commit writes synchronously, so anything reacting to the broadcast
							// below already sees the new interval.
							editor.commit();
							Intent intent = new Intent();
							intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
									mAppwidgetId);
							setResult(RESULT_OK, intent);
							sendBroadcast(new Intent("android.tv.action.REFRESH.PAGE"));
							finish();
							
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// The back key lands here and reports cancellation with the widget id,
							// the same way the negative button does.
							Intent intent = new Intent();
							intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
									mAppwidgetId);
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
									mAppwidgetId);
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					});
			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;
	}

}
