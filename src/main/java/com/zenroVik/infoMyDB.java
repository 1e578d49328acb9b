/*
 * Performs first-run setup against the local database and a remote server. loadMyData reads the
 * userinfo table, stamps an install date when none is stored, and, when no user id exists and a
 * connection is available, calls inserDataServerDB and then onTimeSet. inserDataServerDB posts
 * device details through the shared Volley queue and, on a usable reply, hands an id to
 * inserlocalData, which writes it into userinfo row 1. onTimeSet schedules a daily broadcast to
 * AlertReceiver, and updateTimeText records that alarm in the stting table. Failures go through
 * showalert, which shows a dialog and can forward tagged error text to ReportError.
 */
package com.zenroVik;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;

import co.pushe.plus.Pushe;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class infoMyDB {

	/**
	 * Used by every database helper, dialog, alarm and request this class creates.
	 */
	Context context;

	public infoMyDB(Context context) {
		this.context = context;

	}

	public void loadMyData() {

		try {
			MyDeviceInfo mydevice = new MyDeviceInfo(context);
			DataBaseHelper db = new DataBaseHelper(context);
			String query = "select * from userinfo";
			// Each database method here calls chackdatacopydatabase before opendatabase.
			db.chackdatacopydatabase();
			db.opendatabase();
			// These defaults stay in force when userinfo has no rows: fcm "install" becomes the
			// state sent to the server, id "0" forces registration, and installDate 0 triggers the
			// date stamp.
			String fcm = "install";
			Cursor cursor2 = db.queraydata(query);
			String id = "0";
			int installDate = 0;
			// Every row overwrites the values, so with several rows the last one wins; column
			// indexes 2, 3, 7 and 8 depend on the table's column order.
			while (cursor2.moveToNext()) {
				fcm = cursor2.getString(2);
				// parseInt throws NumberFormatException on text that is not a number, and the
				// catch below handles only SQLException, so that exception reaches the caller.
				StateShowingMessage.setState(Integer.parseInt(cursor2
						.getString(3)));
				installDate = Integer.parseInt(cursor2.getString(8));
				id = cursor2.getString(7);
			}
			if (installDate == 0) {
				// The parsed date is joined to the digit 2 as text, so a date value of 100 would
				// be stored as "1002".
				String updateSQL = "UPDATE userinfo SET d_ins = '"
						+ Integer.parseInt(mydevice.getCurrentDate()) + "2'  where id = '1'";
				db.exqutdatabase(updateSQL);
			}
			// Registration runs when no user id is stored or the device id reads "0".
			if (id.equals("0") || mydevice.getDeviceUniqueID().equals("0")) {

				if (InternetConnection.checkConnection(context)) {

					inserDataServerDB(fcm);
					onTimeSet();
				} else {

					showalert(
							"اخطار...",
							"پیکربندی اپلیکیشن و تنظیمات اولیه ان هنوز اعمال نشده است که برای این منظور لازم است یک بار گوشی خود را به اینترنت متصل کنید تا راه اندازی اولیه انجام شود برنامه را بسته و ان مجددا باز کنید",
							"");
				}

			}

			db.close();
			cursor2.close();

		} catch (SQLException ex) {
			showalert(
					"خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n"
							+ "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"
							+ "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage()+" _123");
		}

	}

	void showalert(String title, String message, String addError) {
		try {
			new customShowalert(context, title, message, "").show_dialog();
			// This compares references: the literal "" passed by some callers is the same interned
			// object and skips the report, while the concatenated error codes are new strings and
			// are reported.
			if (addError != "")
				new ReportError(context).sendError(addError);
		} catch (Exception ex) {
		}

	}

	/**
	 * The state argument only fills the state parameter; the token stored locally afterwards is
	 * the Pushe device id.
	 */
	public void inserDataServerDB(final String state) {

		try {
			final MyDeviceInfo deviceInfo = new MyDeviceInfo(context);
			final String userId = deviceInfo.getDeviceUniqueID();

			DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			final String d_ins =deviceInfo.getCurrentDate();
			// The time comes first, then a space and ShamsiDate's text, e.g. "09:30:05 " followed
			// by that date.
			final String date =  dateFormat.format(Calendar.getInstance()
					.getTime()) + " " +deviceInfo.ShamsiDate();
			final String fcmToken = Pushe.getDeviceId();
			// Joins versionName and versionCode, so name 2.1 with code 21 gives "2.1 C21".
			final  String version=context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName + " C"+context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode ;
			String url=context.getString(R.string.urlCTDB) + "saveUserInfo.php/";
			Volley.newRequestQueue(context);
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								if (response != null) {
									// A null reply, or one of three characters or fewer, leaves
									// userinfo unchanged. For "su42" the id stored is "42"; any
									// other longer reply stores the local device id.
									if (response.length() > 3 ) {
										// a response starting with "su" carries the user id assigned by the server
										if (response.indexOf("su") ==0) {
											String id = response.substring(2);
											inserlocalData(fcmToken, id);
										} else {
											inserlocalData(fcmToken, userId);
										}

									}
								}
							} catch (Exception ex) {
								showalert("",
										"خطای در برنامه روی داده است...کد خطا : 124",
										"");
								ex.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					NetworkResponse networkResponse = error.networkResponse;
					// Only errors that carry a response body raise the dialog and report; timeouts
					// and connection failures without a body are only printed.
					if (networkResponse != null && networkResponse.data != null) {
						String jsonError = new String(networkResponse.data);
						showalert(
								"خطا در اجرای برنامه...",
								"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n"
										+ "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"
										+ "از صبر و شکیبایی شما سپاسگزاریم",
								jsonError + " _125");

					}
					error.printStackTrace();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("date",date);
					params.put("deviceDetails", deviceInfo.getDeviceDetails());
					params.put("fcmToken",fcmToken);
					params.put("state",state);
					params.put("source",context.getString(R.string.sourceDownload));
					params.put("version", version);
					params.put("description","نصب برنامه");
					params.put("phone","-");
					params.put("codeTrk","0");
					params.put("payment","0");
					params.put("userId", userId);
					params.put("d_ins", d_ins);
					return params;
				}
			};
			// 5000 ms initial timeout and one retry; with multiplier 1 the retry's timeout grows
			// to 5000 + 5000 × 1 = 10000 ms.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(5*1000, 1, 1f));
			VolleyRequestQueue.getInstance().getRequestQueue(context).add(stringRequest);
		} catch (SQLException | PackageManager.NameNotFoundException ex) {
			showalert(
					"خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n"
							+ "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"
							+ "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage()+" _126");

		}

	}

	/**
	 * Setting sendinfo to '1' alongside the token and user id marks registration as done in row 1.
	 */
	void inserlocalData(String fcm, String id) {
		try {
			DataBaseHelper db = new DataBaseHelper(context);

			db.chackdatacopydatabase();
			db.opendatabase();

			String updateSQL = "UPDATE userinfo SET fcmToken ='" + escapeSql(fcm)
					+ "', userId = '" + escapeSql(id) + "', sendinfo = '1'  where id = '1'";
			db.exqutdatabase(updateSQL);
			db.close();

		} catch (Exception ex) {
			showalert(
					"خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n"
							+ "برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n"
							+ "از صبر و شکیبایی شما سپاسگزاریم", ex.getMessage()+" _127");

		}

	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// A null stays null, and the caller's concatenation then writes the text null into the
		// literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * The first trigger is today at the current hour and minute with second 13. At 10:05:07 it
	 * fires six seconds later; at 10:05:20 the target 10:05:13 has already passed, so it moves to
	 * 10:05:13 the next day.
	 */
	public void onTimeSet() {
		try {

			Calendar calendar = Calendar.getInstance();

			calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, calendar.get(calendar.MINUTE));
			calendar.set(Calendar.SECOND, 13);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlertReceiver.class);
			// Request code 1 with this intent matches any earlier PendingIntent created the same
			// way, so setting the alarm again replaces the earlier schedule.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);

			if (calendar.before(Calendar.getInstance())) {
				calendar.add(Calendar.DATE, 1);
			}
			// RTC_WAKEUP wakes the device, and the inexact daily repeat lets the system shift
			// delivery times.
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pendingIntent);

			updateTimeText(calendar);
		} catch (Exception ex) {
			showalert(
					"اخطار تعین زمان یاداوری از اپلیکیشن...",
					"تعین زمان یاداوری به صورت خودکار انجام نشده است\n"
							+ "برای تعین زمان یاداوردی استفاده از اپلیکیشن تغییر ضمیر ناخوداگاه به بخش تنطیمات اپلیکیشن مراجعه کنید\n",
					ex.getMessage()+" _Calander127");
		}
	}

	private void updateTimeText(Calendar calendar) {
		try {

			DataBaseHelper db = new DataBaseHelper(context);

			// The SHORT style follows the device locale, e.g. 10:05 or 10:05 AM, and drops the
			// seconds.
			String strdate = java.text.DateFormat.getTimeInstance(
					java.text.DateFormat.SHORT).format(calendar.getTime());

			db.chackdatacopydatabase();
			db.opendatabase();
			// Turns the alarm flag on and stores the formatted time in settings row 1.
			String updateSQL = "UPDATE stting SET alarm = '1',alarmTime='"
					+ strdate + "' where id = 1";

			db.exqutdatabase(updateSQL);

			db.close();
		} catch (Exception ex) {
			showalert(
					"اخطار تعین زمان یاداوری از اپلیکیشن...",
					"تعین زمان یاداوری به صورت خودکار انجام نشده است\n"
							+ "برای تعین زمان یاداوردی استفاده از اپلیکیشن تغییر ضمیر ناخوداگاه به بخش تنطیمات اپلیکیشن مراجعه کنید\n",
					ex.getMessage()+" _Calander127_updateDB");
		}
	}

}
