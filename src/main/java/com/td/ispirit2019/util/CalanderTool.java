/*
 * Writes to and reads from the system calendar through its content provider, using raw content
 * URIs. addEvent inserts one event with a ten-minute reminder into the first calendar found and
 * reports success as "1" or "0". getAllEvents lists the events that fall inside the next seven
 * days as CalenderModel objects, with times in epoch seconds.
 */
package com.td.ispirit2019.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日程安排
 *
 */

public class CalanderTool {
	private static final String TAG = "CalanderTool";

	/**
	 * 向日历中插入一条记录
	 */
	public static String addEvent(Context context, String title, long startTime, long endTime) {
		String result = "0";
		Cursor userCursor = null;
		try {
			String calanderUrl;
			String calanderEventUrl;
			String calanderRemiderUrl;
			// 首先要指定插入到系统日历中那个用户
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
				calanderUrl = "content://com.android.calendar/calendars";
				calanderEventUrl = "content://com.android.calendar/events";
				calanderRemiderUrl = "content://com.android.calendar/reminders";
			} else {
				calanderUrl = "content://calendar/calendars";
				calanderEventUrl = "content://calendar/events";
				calanderRemiderUrl = "content://calendar/reminders";
			}

			userCursor = context.getContentResolver().query(Uri.parse(calanderUrl), null, null, null, null);

			if (null == userCursor) {
				return "0";
			}

			// Only the first calendar row is used. With no calendars, nothing is inserted and the
			// result is "0".
			if (userCursor.moveToNext()) {

				// Column names are only printed to standard output.
				String[] str = userCursor.getColumnNames();
				for (String name : str) {
					System.out.print(name);
				}

				// The calendar _id is read as a double and stored that way in calendar_id.
				double id = userCursor.getDouble(userCursor.getColumnIndex("_id"));

				ContentValues event = new ContentValues();
				// Start and end are stored as given, in milliseconds since the epoch. The time
				// zone is fixed to GMT+8 whatever the device setting.
				event.put("dtstart", startTime);
				event.put("dtend", endTime);
				event.put("title", title);
				event.put("calendar_id", id);
				// 是否有提醒
				event.put("hasAlarm", 1);
				event.put("eventTimezone", "GMT+8");
				Date mDate = new Date(startTime);
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTime(mDate);
				Uri newEvent = context.getContentResolver().insert(Uri.parse(calanderEventUrl), event);
				String eventId;
				// If the insert returns no URI, no reminder is added and the result is "0".
				if (null == newEvent) {
					return "0";
				}
				// The new row's id is the last URI segment, e.g. ".../events/42" gives "42", and
				// it links the reminder to the event.
				eventId = newEvent.getLastPathSegment();

				ContentValues values = new ContentValues();
				values.put("event_id", eventId);

				// 提前10分钟有提醒

				values.put("minutes", 10);
				values.put("method", CalendarContract.Reminders.METHOD_ALERT);
				context.getContentResolver().insert(Uri.parse(calanderRemiderUrl), values);
				// Success is reported once the reminder insert call returns.
				result = "1";
			}
		} catch (Exception e) {
			// Any exception gives "0", and the finally block closes the calendar cursor on every
			// path.
			e.printStackTrace();
			result = "0";
		} finally {
			if (null != userCursor) {
				userCursor.close();
			}
		}
		return result;
	}

	public static List<CalenderModel> getAllEvents(Context ctx) {
		List<CalenderModel> mCalenderModels = new ArrayList<>();
		ContentResolver resolver = ctx.getContentResolver();

		Calendar now = Calendar.getInstance();
		// These day-of-month numbers, e.g. 28 and 35, are only logged; the query uses the
		// millisecond window below.
		int start_time = now.get(Calendar.DATE);
		int end_time = start_time + 7;

		AppUtil.INSTANCE.log(TAG,"开始时间:"+start_time+"结束时间"+end_time);
		try {
			long windowStart = now.getTime().getTime();
			// 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which is within int range.
			long windowEnd = now.getTime().getTime() + 7 * 24 * 60 * 60 * 1000;

			// Only events starting after now and ending before now plus seven days match, so an
			// event already under way or ending later is left out.
			Cursor cursor = resolver.query(Uri.parse("content://com.android.calendar/events"), null, "dtstart>? and dtend< ?", new String[]{String.valueOf(windowStart), String.valueOf(windowEnd)}, null);
			while (cursor != null && cursor.moveToNext()) {
				CalenderModel mCalenderModel = new CalenderModel();

				AppUtil.INSTANCE.log(TAG,"开始时间:"+cursor.getString(cursor.getColumnIndex("dtstart")));
				/**
				 * 事件类型  0 否  1 全天
				 */
				String allDay = cursor.getString(cursor.getColumnIndex("allDay"));
				/**
				 * 地址
				 */
				String location = cursor.getString(cursor.getColumnIndex("eventLocation"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
                String dtstart = cursor.getString(cursor.getColumnIndex("dtstart"));
				String content = cursor.getString(cursor.getColumnIndex("dtend"));
				String des = cursor.getString(cursor.getColumnIndex("description"));

                // The description is appended to the title after a space unless it is null, empty
                // or the text "null".
                if (des != null && !des.equals("") && !des.equals("null")) {

                    title = title + " " + des;
                }
				// Milliseconds become whole seconds as a string, e.g. "1700000000123" gives
				// "1700000000". cal_date gets the same value as cal_time.
				mCalenderModel.setCal_time(Long.parseLong(dtstart) / 1000 + "");
				mCalenderModel.setEnd_time(Long.parseLong(content) / 1000 + "");
				mCalenderModel.setContent(title);
				mCalenderModel.setCal_date(Long.parseLong(dtstart) / 1000 + "");
				mCalenderModel.setAll_day(allDay);
				mCalenderModel.setLocation(location);

				mCalenderModels.add(mCalenderModel);
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			// A failure, such as a null dtstart reaching Long.parseLong, ends the loop and returns
			// the events collected so far.
			e.printStackTrace();
			AppUtil.INSTANCE.log(TAG,"日程安排时间转换出错"+e.getLocalizedMessage());
		}

		return mCalenderModels;
	}

}
