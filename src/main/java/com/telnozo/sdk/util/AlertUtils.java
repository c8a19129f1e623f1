package com.telnozo.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.telnozo.zero.third.listener.IDialogClickListener;

import java.util.Calendar;

/**
 * 对话框工具类
 */
public class AlertUtils {

	/**
	 * 确认对话框
	 * @param activity
	 * @param listener 确定、取消的回调
	 * @param message 提示内容
	 * @param confirm 确定按钮的文字
	 */
	public static void showConfirmDialog(Activity activity, final IDialogClickListener listener, String message, String confirm) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onConfirm();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				}).show();
	}

	/**
	 * 日期选择对话框，回调当天0点的时间
	 */
	public static void showDateTimeDialog(Activity activity, String title, final IOnDateTimeListener listener) {
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.clear();
				calendar.set(year, month, day);
				if (listener != null) {
					listener.onDateTimeClick(calendar.getTimeInMillis());
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * 日期加时间选择对话框：先选日期，再选时间
	 */
	public static void showDateTimeDialog1(final Activity activity, final String title, final IOnDateTimeListener listener) {
		final Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				calendar.set(year, month, day);
				TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);
						if (listener != null) {
							listener.onDateTimeClick(calendar.getTimeInMillis());
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
				timeDialog.setTitle(title);
				timeDialog.show();
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}
}
