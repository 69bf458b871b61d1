/*
 * Static helpers shared across the app for date and time formatting and conversion, stream and
 * bitmap cleanup, alert dialogs, credit display, image saving, download-queue lookups and
 * preference-backed flags such as session expiry, purchase expiry and time intervals. Several date
 * helpers take their zone from getAppTimeZone, which prefers an encrypted preference and falls
 * back to a constant, so their output follows that setting rather than the device zone. The credit
 * helpers chain together: getCredits yields an Object that getAvailableCredits turns into a code
 * and routes to hideProgressAndShowText or showRemainingCredits. Preference checks come in pairs,
 * such as isTimeIntervalExpired reading the deadline that updateExpiryTimeInterval must have
 * stored first.
 */
package com.ixrino.basemediaapp.common.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.JobSchedulerService;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.download.DownloadQueue;
import com.ixrino.basemediaapp.common.download.DownloadRequest;
import com.ixrino.basemediaapp.common.download.DownloadingQueueManager;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.config.SetKeys;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.listeners.NetworkCallCompleteListener;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.ixrino.basemediaapp.services.StepProgressService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state besides constants; whatever it reads or writes lives in shared preferences, the
 * database or app-wide singletons such as DownloadQueue.
 */
public class AppUtil {

	public static final int SECOND_MILLISECONDS = 1000;
	/**
	 * 60 * 1000 = 60000 ms.
	 */
	public static final int MINUTE_MILLISECONDS = 60 * SECOND_MILLISECONDS;
	/**
	 * 60 * 60000 = 3600000 ms, well inside int range, so the int arithmetic in getTimeString
	 * cannot overflow here.
	 */
	public static final int HOUR_MILLISECONDS = 60 * MINUTE_MILLISECONDS;
	/**
	 * Built from long literals so the product stays a long; 24 * 60 * 60 * 1000 = 86400000, the
	 * expiry window used by clearExpiredPurchasedSkus.
	 */
	public static final long DAY = 24L * 60L * 60L * 1000L; // milliseconds in a day

    /**
     * Retrieve And Return Current System Date
     *
     * @return String
     */
    public static String getCurrentDate() {
        Calendar currnetCalendar = Calendar.getInstance();
        // A new formatter is built on every call because SimpleDateFormat instances are not
        // thread-safe; the device default zone applies here, not getAppTimeZone.
        DateFormat currentDateFormate = new SimpleDateFormat("yyyy-MM-dd");
        return currentDateFormate.format(currnetCalendar.getTime());
    }

    /**
     * Formate Date Time For Display, Considering Time Zone
     *
     * @param date : date
     * @return : String
     */
    public static String formatDateTimeForDisplay(Date date) {
        // Delegates so the displayed time follows the app time zone; hh with a gives a 12-hour
        // clock with an AM/PM marker.
        return AppUtil.formatDateInAppTimeZone(date,
                "dd-MMM-yyyy hh:mm a");
    }

	/**
	 * Convert Date Object Into String With Particular Format
	 *
	 * @param date : date
	 * @return : String
	 */
	public static String convertDateToString(Date date) {
		// Uses the device default time zone, unlike convertDateToStringWithMonth which applies the
		// app zone.
		SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
		return format.format(date);
	}

	/**
	 * Safly Close Input Stream
	 *
	 * @param is
	 */
	public static void safelyCloseInputStream(InputStream is) {
		// Null is accepted and a failing close is only logged, so callers can use this in finally
		// blocks without handling an IOException.
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException ioe) {
			DebugHelper.printException(ioe);
		}
	}

	/**
	 * Safely Close Output Stream
	 *
	 * @param os
	 */
	public static void safelyCloseOutputStream(OutputStream os) {
		try {
			if (os != null) {
				os.close();
			}
		} catch (IOException ioe) {
			DebugHelper.printException(ioe);
		}
	}

	/**
	 * Recycle Bitmap
	 *
	 * @param bitmap : Bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Skipping null or already recycled bitmaps makes repeated calls harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Get Rounded Corner Bitmap
	 *
	 * @param bitmap : Bitmap
	 * @param pixels : pixel
	 * @param context : Context
	 * @return : Bitmap
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels,
                                                Context context) {
		Bitmap output = null;
		try {
			// A null or recycled source returns null, so callers must handle a missing result.
			if (AppUtil.isBitmapUnusable(bitmap)) {
				return null;
			}
			// ARGB_8888 keeps an alpha channel, which the transparent corners depend on.
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			// pixels is used as both the x and y corner radius.
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			// Clears the new canvas to fully transparent before the mask is drawn.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setAlpha(0);
			paint.setColor(color);
			// The rounded rectangle drawn here is the mask; only pixels inside it will keep source
			// content.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps the source bitmap only where the mask was drawn, so the area outside
			// the rounded corners stays transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			paint.setAlpha(255);
			canvas.drawBitmap(bitmap, rect, rect, paint);

			// When output is usable the source bitmap is recycled and output is returned, so the
			// caller must stop using the bitmap it passed in; if output is unusable the source is
			// returned untouched.
			if (AppUtil.recycleUnusedBitmap(bitmap, output)) {
				return bitmap;
			}
		} catch (OutOfMemoryError e) {
			DebugHelper
					.printAndTrackError(AppUtil.class.getSimpleName(), e);
			AppUtil.recycleBitmap(output);
			return bitmap;
		}
		return output;
	}

	/**
	 * Recycle Unused Bitmap
	 *
	 * @param bitmap : Bitmap
	 * @param output : Bitmap
	 * @return boolean
	 */
	public static boolean recycleUnusedBitmap(Bitmap bitmap, Bitmap output) {
		// True means keep the source; false means the source has already been recycled here and
		// only output is valid.
		if (AppUtil.isBitmapUnusable(output)) {
			return true;
		} else {
			AppUtil.recycleBitmap(bitmap);
			return false;
		}

	}

	/**
	 * Check Whether Bitmap Is Usable Or Not
	 *
	 * @param output : Bitmap
	 * @return : boolean
	 */
	public static boolean isBitmapUnusable(Bitmap output) {
		// Used as the guard before a bitmap is drawn from or returned.
		return output == null || output.isRecycled();
	}

	public static long getDateInSeconds() {
		// Integer division drops the remainder, e.g. 1999 ms gives 1 second.
		return System.currentTimeMillis() / SECOND_MILLISECONDS;
	}

	/**
	 * Convert Duration From Milli-Seconds To Seconds
	 *
	 * @param duration : Long
	 * @return : Long
	 */
	public static Long milliSecondsToSeconds(Long duration) {
		// Null maps to 0 instead of throwing; division truncates, e.g. 2999 gives 2.
		if (duration != null) {
			duration = duration / SECOND_MILLISECONDS;
		} else {
			duration = 0L;
		}
		return duration;
	}

	/**
	 * Convert Duration From Seconds To Milli-Seconds
	 *
	 * @param duration : Long
	 * @return : Long
	 */
	public static Long secondsToMilliSeconds(Long duration) {
		// Null maps to 0; e.g. 5 becomes 5000.
		if (duration != null) {
			duration = duration * SECOND_MILLISECONDS;
		} else {
			duration = 0L;
		}
		return duration;
	}

	/**
	 * Calculate How Many Days Have Passed From Given Date
	 *
	 * @param stringDate : String
	 * @return : Long
	 */
	public static long getDaysFromCurrnetDate(String stringDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date oldDate = null;
		// Lowercasing and cutting at the first 't' keeps only the date part of an ISO date-time
		// such as yyyy-MM-dd'T'HH:mm:ss; input without a 't' is parsed whole.
		String subdate = stringDate.toLowerCase();
		String[] split = subdate.split("t");
		subdate = split[0];
		Date currentDate = null;
		try {
			oldDate = format.parse(subdate);
			String date = AppUtil.getCurrentDate();
			// Today is formatted and parsed back with the same pattern, so both values sit at
			// midnight in the default zone and their difference counts calendar days.
			currentDate = format.parse(date);
			long diff = currentDate.getTime() - oldDate.getTime();
			// TimeUnit.convert truncates, e.g. 172800000 ms gives 2; a date after today gives a
			// negative count.
			return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

		} catch (ParseException e) {
			DebugHelper.printAndTrackException(e);
		}
		// Unparseable input yields 0, the same value as today's date, after the error is tracked.
		return 0;
	}

	/**
	 * Hide Progress Bar And Display Text In Text View
	 *
	 * @param pbAvailableCredits : Progress Bar
	 * @param textView : Text View
	 * @param id : Integer
	 */
	public static void hideProgressAndShowText(ProgressBar pbAvailableCredits,
                                               TextView textView, int id) {
		// Each view is checked separately, so either may be absent.
		if (pbAvailableCredits != null) {
			pbAvailableCredits.setVisibility(View.GONE);
		}
		if (textView != null) {
			// id is a string resource id, not literal text.
			textView.setText(id);
		}
	}

	/**
	 * Show Remaining Credits In Button
	 *
	 * @param layout : Layout
	 * @param btnAavailableCredit : Button
	 * @param availableCredits : Integer
	 */
	public static void showRemainingCredits(LinearLayout layout,
                                            Button btnAavailableCredit, int availableCredits) {
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
		// The button must be non-null; with availableCredits 5 the label is the btn_credit string
		// followed by " (5 Left)".
		btnAavailableCredit.setText(AppMediaApplication.getInstance()
                .getApplicationContext().getString(R.string.btn_credit) + " (" + availableCredits
                + " Left)");
	}

	/**
	 * Show Dialog Message
	 *
	 * @param context : Context
	 * @param message : String
	 */
	public static void showDialogMessage(Context context, String message) {
		if (context != null) {
			// A null context makes this a no-op; the OK button has no listener, so pressing it
			// only dismisses the dialog.
			new AlertDialog.Builder(context).setMessage(message)
					.setPositiveButton(context.getString(R.string.btn_ok), null)
					.create().show();
		}
	}

	/**
	 * Display Alert Box
	 *
	 * @param context : Context
	 * @param message : String
	 * @param title : String
	 */
	public static void showDialogMessage(Context context, String message,
                                         String title) {
		// Same as the two-argument form plus a title; null context skips the dialog.
		if (context != null) {
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setPositiveButton(context.getString(R.string.btn_ok), null)
					.create().show();
		}

	}

	/**
	 * Display Alert Box
	 *
	 * @param context : Context
	 * @param alertButtonListener : OnClickListener
	 * @param message : String
	 * @param title : String
	 */
	public static void showDialogMessage(Context context,
                                         DialogInterface.OnClickListener alertButtonListener,
                                         String message, String title) {
		if (context != null) {
			// alertButtonListener runs when OK is pressed; passing null gives plain dismissal.
			new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setPositiveButton(context.getString(R.string.btn_ok),
							alertButtonListener).create().show();
		}

	}

	/**
	 * Get Credits From Credit Report
	 *
	 * @return : Object
	 */
	@Nullable
	public static Object getCredits() {
		// Null means no credit report was available; getAvailableCredits maps that to -1.
		Object status = null;
		Map<String, Object> mapCredits = SMNetworkUtility.getCreditReport(AppMediaApplication.getInstance()
						.getApplicationContext());
		if (mapCredits != null) {
			// The value under the key "creddits" is turned into text and parsed, so a missing key
			// becomes the text "null" and parseInt throws NumberFormatException.
			status = Integer.parseInt(String.valueOf(mapCredits
					.get("creddits")));
		}
		return status;
	}

	/**
	 * Walks the ContextWrapper chain through getBaseContext, because a view's context can be a
	 * wrapper around its Activity; returns null when the chain ends without an Activity, e.g. for
	 * an application context.
	 */
	public static Activity getActivity(View view) {
		Context context = view.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Delete Album's at run time
	 *
	 * @param folderToDelete : File
	 */
	public static void deleteAndTrackAlbum(File folderToDelete) {
		// The result of the deletion is only logged, so callers get no failure signal.
		deleteFileWithLog(folderToDelete);
	}

    public static void deleteFileWithLog(File fileToDelete) {
        // The boolean from removeDirectory only picks which log message is written.
        boolean isDeleted = AppFolders.removeDirectory(fileToDelete);
        if (isDeleted) {
            DebugHelper.printData("Done", "Successfully delete");
        } else {
            DebugHelper.printData("Error", "Unable to delete");
        }
    }


	/**
	 * Encode URL In UTF Format
	 *
	 * @param url : String
	 * @return : String
	 */
	public static String encodeString(String url)
			throws UnsupportedEncodingException {
		// Null passes through unchanged and a null result is returned.
		if (url != null) {
			// Each run of line breaks, including a CRLF pair, collapses into the literal text %0A
			// before encoding, so URLEncoder then encodes its percent sign: "a\nb" becomes
			// "a%250Ab".
			url = url.replaceAll("(\\r|\\n|\\r\\n)+", "%0A");
			url = URLEncoder.encode(url, "UTF-8");
		}
		return url;
	}

	/**
	 * Convert Date Object Into String With Particular Format, Considering Time
	 * Zone
	 *
	 * @param date : date
	 * @return : String
	 */
	public static String convertDateToStringWithMonth(Date date) {
		// MMM gives the abbreviated month name in the default locale, formatted in the app time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
		format.setTimeZone(AppUtil.getAppTimeZone());
		return format.format(date);
	}

	/**
	 * Convert Date Object Into String With Particular Format, Considering Time
	 * Zone
	 *
	 * @param date : date
	 * @return : String
	 */
	public static String convertDateToStringWithFullMonth(Date date) {
		// MMMM spells the month out in full; otherwise identical to convertDateToStringWithMonth.
		SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
		format.setTimeZone(AppUtil.getAppTimeZone());
		return format.format(date);
	}

	/**
	 * Convert Date String Into String With Particular Format
	 *
	 * @param str : String
	 * @return : String
	 */
	public static String convertStringToDate(String str) {
		// Reads a yyyy-MM-dd string and rewrites it as "MMM dd, yyyy" in the default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = str;
		Date date;
		try {
			date = sdf.parse(str);
			formattedDate = AppUtil.formatDateWithPattern(date, "MMM dd, yyyy");
		} catch (ParseException e) {
			// On a parse failure the original string is returned unchanged, so bad input is
			// displayed as is.
			DebugHelper.printAndTrackException(e);
		}
		return formattedDate;
	}

	/**
	 * Insert " @" Before The Time Part Of A Formatted Date Time String
	 *
	 * @param stringTime : time as String
	 * @return : String
	 */
	public static String getSpecificDateTimeFormat(String stringTime) {
		// Finds the first comma, then the first space at least two characters after it; for text
		// shaped like "MMM dd, yyyy hh:mm a" that is the space after the year, giving "MMM dd,
		// yyyy @ hh:mm a".
		int nFirst = stringTime.indexOf(",");
		int nLast = stringTime.indexOf(" ", nFirst + 2);
		// If no such space exists nLast is -1 and substring throws
		// StringIndexOutOfBoundsException.
		stringTime = stringTime.substring(0, nLast)
				+ " @"
				+ stringTime.substring(nLast, stringTime.length());

		return stringTime;

	}

	/**
	 * Convert Date Object Into String With Particular Format
	 *
	 * @param date : date
	 * @return : String
	 */
	@NonNull
	public static String formatDateWithPattern(Date date, String pattern) {
		// Uses the device default time zone; formatDateInAppTimeZone is the zone-aware
		// counterpart.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}


	/**
	 * Parsed Given String To Integer Value
	 *
	 * @param lengthOfSeconds : String
	 * @return : Integer
	 */
	public static int parseStringToInteger(String lengthOfSeconds) {
		// Null yields 0, but non-numeric text still throws NumberFormatException.
		int intLengthOfSeconds = 0;
		if (lengthOfSeconds != null) {
			intLengthOfSeconds = Integer.parseInt(lengthOfSeconds);
		}
		return intLengthOfSeconds;
	}

	/**
	 * Convert Date Time String Into Milliseconds, Using Default Time Zone
	 *
	 * @param dateTimeInString : String
	 * @return : Long
	 */
	public static Long dateTimeToMili(String dateTimeInString) {
		Long lMiliSeconds = 0L;

		// The Z letter makes the parser read a zone offset from the string, so the parsed instant
		// follows that offset.
		String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getDefault());
		try {
			Date date = format.parse(dateTimeInString);
			lMiliSeconds = date.getTime();
		} catch (ParseException e) {
			// Any ParseException returns 0, which callers cannot tell apart from the epoch.
			DebugHelper.printAndTrackException(e);
		}
		return lMiliSeconds;
	}

	/**
	 * Convert Milliseconds into Specific Date
	 *
	 * @param milliseconds : milliseconds in long
	 * @return : String
	 */
	public static String getDateFromMilliseconds(long milliseconds) {
		String dateFormat = "MMM dd, yyyy hh:mm a";
		// Both the Calendar and the formatter use the device default zone; the Calendar round trip
		// gives the same instant as new Date(milliseconds).
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Convert Milliseconds into Specific Date
	 *
	 * @param milliseconds : milliseconds in long
	 * @return : String
	 */
	public static String getDateFromMilliSecondsWithFormat(long milliseconds,
                                                           String format) {
		// format is any SimpleDateFormat pattern; an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Convert Milliseconds into Seconds
	 *
	 * @param milliseconds : milliseconds in long
	 * @return int
	 */
	public static int getSecondFromMilliseconds(long milliseconds) {
		// Truncating division, then a cast to int; e.g. 61999 gives 61.
		return (int) (milliseconds / SECOND_MILLISECONDS);
	}

	public static String[] splitString(String stringToSplit, String splitOn) {
		// splitOn is a regular expression, so characters such as "." or "|" must be escaped by the
		// caller.
		return stringToSplit.split(splitOn);
	}

	public static void scheduleJob(Context context) {
		// JobScheduler exists only from API 21, so older devices schedule nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ComponentName serviceName = new ComponentName(context,
					JobSchedulerService.class);
			// Scheduling again with the same job id replaces the pending job instead of adding a
			// second one.
			JobInfo.Builder builder = new JobInfo.Builder(12, serviceName);
			// The job waits until some network connection is available.
			builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
			JobInfo jobInfo = builder.build();
			JobScheduler jobScheduler = (JobScheduler) context
					.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			jobScheduler.schedule(jobInfo);
		}

	}

    /**
     * For Action On Network State Change
     *
     * @param context : Context
     */
    public static void actionOnNetworkStateChange(Context context) {
        // The stored user id decides whose download queue restarts; the queue and cloud client get
        // the application context rather than the passed one.
        String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
        DownloadingQueueManager.startDownloadQueue(
                AppMediaApplication.getInstance().getApplicationContext(), userId);
        AppMediaApplication.getInstance().initCloudMobileClientApi();
    }

    /**
     * Close All Activities
     *
     * @param context : Context
     */
    public static void closeAllActivities(Context context) {
        Intent intent = new Intent(context, ActivityMainView.class);
        // CLEAR_TOP finishes activities above an existing ActivityMainView, and the EXIT extra
        // tells it to close.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            // A non-Activity context has no task of its own, so NEW_TASK is required to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("EXIT", true);
        // The session-expired flag is cleared before navigating, so the next
        // logoutUserIfSessionExpired call returns false instead of closing activities again.
        UtilitySharedPreference.getInstance(context)
                .savePerefferenceBoolean("LOGOUT_USER_SESSION_EXPIRED", false);
        context.startActivity(intent);
    }

    @NonNull
    public static String formatDateInAppTimeZone(Date pDate, String pDateFormat) {
        // A fresh formatter per call, set to the zone from getAppTimeZone.
        SimpleDateFormat format = new SimpleDateFormat(pDateFormat);
        format.setTimeZone(AppUtil.getAppTimeZone());
        return format.format(pDate);
    }

    public static boolean checkForNotNullAndNotEmptyString(String value) {
        // Only null and the empty string fail; whitespace-only text passes.
        return (value != null && !value.equalsIgnoreCase(""));
    }

    /**
     * Get Exist Current Time in Milliseconds
     *
     * @return : String
     */
    public static String getCurrentTime() {
        // Epoch milliseconds as a decimal string; clearExpiredPurchasedSkus parses it back with
        // Long.valueOf.
        return System.currentTimeMillis() + "";
    }

    /**
     * Convert Date String Into Timestamp In Seconds, Considering Time Zone
     *
     * @param timestamp : String
     * @return : String
     */
    public static String convertStringDateToStringTimestamp(String timestamp) {
        String converted_date = "";
        Date startDate;

        try {
            // Null or empty input returns the empty string, as does a parse failure below.
            if (timestamp != null && !timestamp.isEmpty()) {

                // The input is read as MM/dd/yyyy HH:mm in the app time zone, so the same text
                // gives different instants for different zone settings.
                startDate = getAppTimeZoneDateFormat("MM/dd/yyyy HH:mm").parse(timestamp);
                Timestamp time = new Timestamp(startDate.getTime());
                // Converted to whole seconds as text, e.g. an instant of 1500999 ms becomes
                // "1500".
                converted_date = time.getTime() / SECOND_MILLISECONDS + "";

            }

        } catch (ParseException exParseException) {
            DebugHelper.printAndTrackException(exParseException);
        }
        return converted_date;
    }


    @NonNull
    public static SimpleDateFormat getAppTimeZoneDateFormat(String pDateFormat) {
        // A new formatter on every call, so callers never share one instance.
        SimpleDateFormat formatter = new SimpleDateFormat(pDateFormat);
        formatter.setTimeZone(AppUtil.getAppTimeZone());
        return formatter;
    }

    /**
     * Get Formatted Price
     *
     * @param price : double
     * @return : String
     */
    public static String formatPrice(double price) {
        String formattedPrice = "" + price;
        try {
            // The pattern prefixes a dollar sign, uses no grouping and always shows two decimals:
            // 5 gives "$5.00" and 1234.5 gives "$1234.50"; the decimal separator follows the
            // default locale.
            DecimalFormat priceFormat = new DecimalFormat("$###0.00");
            formattedPrice = priceFormat.format(price);
        } catch (NumberFormatException nfe) {
            DebugHelper.printAndTrackException(nfe);
        }
        return formattedPrice;
    }

    /**
     * Format String Date and Time
     *
     * @return : SimpleDateFormat
     */
    @NonNull
    public static SimpleDateFormat getDateTimeZoneFormat() {
        // z appends the short name of the device default zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm z");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf;
    }

    /**
     * Get Current Date and Time in String
     *
     * @return : String
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat dateTimeFormate = AppUtil.getDateTimeZoneFormat();
        Date date = new Date();
        return dateTimeFormate.format(date);
    }

    /**
     * Get Time String
     *
     * @param milliseconds : int
     * @param duration : int
     * @return : String
     */
    public static String getTimeString(int milliseconds, int duration) {
        // Splits milliseconds into hours, minutes and seconds by integer division and remainder.
        int hours = milliseconds / HOUR_MILLISECONDS;
        int minutes = (milliseconds % HOUR_MILLISECONDS) / MINUTE_MILLISECONDS;
        int seconds = (milliseconds % MINUTE_MILLISECONDS)
                / SECOND_MILLISECONDS;

        // duration, not milliseconds, chooses the layout so every position in an hour-plus item
        // shows hours: 3723000 ms with duration 4000000 gives "01:02:03", and with duration 600000
        // gives "02:03", dropping the hour.
        return duration >= HOUR_MILLISECONDS ? String.format(
                "%02d:%02d:%02d", hours, minutes, seconds) : String
                .format("%02d:%02d", minutes, seconds);
    }

    /**
     * Get Dashed Date
     *
     * @param timestamp : String
     * @return : String
     */
    public static String getDashedDate(String timestamp) {
        String dashedDate = "";
        // Null or empty input returns the empty string.
        if (timestamp != null && !timestamp.isEmpty()) {
            // timestamp is epoch seconds; parseLong yields a long so the multiply by 1000 is done
            // in long arithmetic, and non-numeric text throws NumberFormatException.
            final long timestampMilli = Long.parseLong(timestamp) * SECOND_MILLISECONDS;
            String dashedDateFormat = "MM-dd-yyyy";
            Date date = new Date(timestampMilli);
            // Formatted in the device default zone, not the app zone.
            dashedDate = new SimpleDateFormat(dashedDateFormat).format(date);
        }
        return dashedDate;
    }

    /**
     * Get Download Request Status
     */
    public static String getDownloadRequestStatus(String contentKey) {
        String message = "";
        // Scans the shared DownloadQueue in order; the first key matching case-insensitively wins,
        // and an empty string means no request was found.
        for (DownloadRequest download : DownloadQueue.getInstance()) {
            if (download.getKey().equalsIgnoreCase(contentKey)) {
                message = download.getStatus().message();
                break;
            }
        }
        return message;
    }

    /**
     * Save Image to Specified Directory
     *
     * @param data : Bitmap
     * @param path : String
     * @param fileName : String
     */
    public static String saveImage(Bitmap data, String path,
                                   String fileName, Context activity, boolean showInGallery) {

        File mediaFile = null;
        try {
            // Creates the target directory; an existing directory is fine since the mkdirs result
            // is ignored.
            mediaFile = new File(path, "");
            mediaFile.mkdirs();
            // The file path is plain concatenation, so path must end with a separator.
            File imageFile = new File(path + fileName);

            // An existing file is replaced: deleted, then recreated empty.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();

            // A null bitmap leaves the empty file created above and returns null.
            if (data == null) {
                return null;
            }
            OutputStream fout = new FileOutputStream(imageFile);
            // Only a .png or .PNG suffix selects PNG; every other name, including .jpg, is written
            // as JPEG at quality 100.
            if (fileName.endsWith(".png") || fileName.endsWith(".PNG")) {
                data.compress(Bitmap.CompressFormat.PNG, 100, fout);
            } else if (fileName.endsWith(".jpg") || fileName.endsWith(".JPG")) {
                data.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            } else {
                data.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            }
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            DebugHelper.printAndTrackException(e);
        } catch (IOException ioe) {
            DebugHelper.printException(ioe);
        }

        // Returns the directory path, not the image file path; after a logged I/O error the
        // directory path is still returned.
        return mediaFile.toString();
    }

    /**
     * Get time Zone object
     *
     * @return : TimeZone
     */
    @NonNull
    public static TimeZone getAppTimeZone() {
        UtilitySharedPreference pref = UtilitySharedPreference
                .getInstance(AppMediaApplication.getInstance().getApplicationContext());
        // The encrypted KEY_TIMEZONE preference wins; when it is missing or empty the TIME_ZONE
        // constant is used.
        String timeZoneKey = pref
                .getEncryptedPreference("KEY_TIMEZONE");
        if (timeZoneKey == null || "".equals(timeZoneKey)) {
            timeZoneKey = UtilityConstantReader.getInstance()
                    .getConstantValue("TIME_ZONE");
        }
        // TimeZone.getTimeZone returns GMT for an unrecognised ID instead of failing.
        return TimeZone.getTimeZone(timeZoneKey);
    }

    /**
     * Get Calendar
     *
     * @return : Calendar
     */
    public static Calendar getSpecificTimeZoneCalender() {
        // get calls on this Calendar, such as HOUR_OF_DAY, reflect the app time zone.
        return Calendar.getInstance(AppUtil.getAppTimeZone());
    }

    /**
     * Get Build Date
     *
     * @param context : Context
     */
    public static String getAppBuildDate(Context context) {
        PackageManager pckManager = context.getPackageManager();
        PackageInfo pckInfo;

        String date = null;
        try {
            // lastUpdateTime is when the package was installed or last updated on the device.
            pckInfo = pckManager.getPackageInfo(context.getPackageName(), 0);
            // Formatted in the app zone and uppercased, which affects the month abbreviation and
            // AM/PM marker.
            date = AppUtil.formatDateTimeForDisplay(new Date(
                    pckInfo.lastUpdateTime)).toUpperCase();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup returns null.
            DebugHelper.printAndTrackException(e);
        }

        return date;

    }

    /**
     * Save Image to Specified Directory
     *
     * @param data : Bitmap
     * @param path : String
     * @param fileName : String
     */
    public static String saveImage(Bitmap data, String path, String fileName,
                                   Context activity) {
        // Delegates with showInGallery set to false.
        return AppUtil.saveImage(data, path, fileName, activity, false);
    }

    /**
     * Verify EditText Data
     *
     * @param context : Context
     * @param editText : EditText
     * @param isToCheckSpecialCharacterValidation : boolean
     * @param isToDisplayErrorMessage : boolean
     */
    public static String verifyEditTextData(Context context, EditText editText,
                                            boolean isToCheckSpecialCharacterValidation, boolean isToDisplayErrorMessage) {
        String value = null;
        if (editText != null) {
            value = editText.getText().toString();
            if (value != null) {
                // Despite the flag's name, it only controls trimming: "  " yields null when true
                // but passes through as "  " when false.
                if (isToCheckSpecialCharacterValidation) {
                    value = value.trim();
                }
                // Empty text is turned into null, which callers use as the invalid signal.
                value = (value.length() > 0 ? value : null);
                if (value == null) {
                    if (isToDisplayErrorMessage) {
                        // The dialog text depends on the flag; context must be non-null when
                        // isToDisplayErrorMessage is set because getString is called on it.
                        AppUtil.showDialogMessage(
                                context,
                                isToCheckSpecialCharacterValidation ? context
                                        .getString(R.string.error_msg_must_contains_characters)
                                        : context
                                        .getString(R.string.msg_please_enter_some_text));
                    }
                }
            }
        }
        return value;
    }

    /**
     * Get Available Credits
     *
     * @param status : Object
     * @param pbAvailableCredits : ProgressBar
     * @param textView : TextView
     * @param btnAavailableCredit : Button
     */
    public static int getAvailableCredits(Object status,
                                          LinearLayout layout, ProgressBar pbAvailableCredits,
                                          TextView textView, Button btnAavailableCredit) {
        int availableCredits = -1;
        // status must be an Integer or null, otherwise the cast throws ClassCastException; null
        // stays -1.
        if (status != null) {
            availableCredits = (Integer) status;
        }
        // -2 shows the network-unreachable message, 0 or more shows the count on the button, -1
        // shows the retrieval error; other negative values change no view.
        if (availableCredits == -2) {
            AppUtil.hideProgressAndShowText(pbAvailableCredits, textView,
                    R.string.error_msg_network_not_reachable);
        } else if (availableCredits >= 0) {
            AppUtil.showRemainingCredits(layout, btnAavailableCredit,
                    availableCredits);
        } else if (availableCredits == -1) {
            AppUtil.hideProgressAndShowText(pbAvailableCredits, textView,
                    R.string.error_msg_retrieving_credits);
        }
        return availableCredits;
    }

    public static List<String> getPurchasedSku() {
        HashMap<String, String> mapkeysetsContent;
        mapkeysetsContent = UtilitySharedPreference.getInstance(AppMediaApplication.getInstance()
                .getApplicationContext()).getKeyHashMap("LIST_OF_PURCHASED_SKUS");
        // Starts empty so callers get an empty list rather than null when nothing is stored.
        List<String> keyList = new ArrayList<>();
        if (mapkeysetsContent != null) {
            keyList = new ArrayList<>(mapkeysetsContent.keySet());
        }
        return keyList;
    }

    public static void fetchSmugmugKeys(final Context context,
                                        final NetworkCallCompleteListener networkCallCompleteListener,
                                        boolean showDialog) {

        // finalResult notifies the listener without checking whether keys were loaded, so callers
        // cannot tell success from failure through it.
        final BGWorkerDefiner definer = new BGWorkerDefiner() {
            @Override
            public void callback(Object pResult) {
                try {
                    // Only a result with a data entry is used; that entry is itself JSON text,
                    // parsed again before the keys are set.
                    if (pResult != null
                            && ((JSONObject) pResult).has("data")) {
                        JSONObject jsonObject = new JSONObject(((JSONObject) pResult)
                                .getString("data"));
                        SetKeys.initSmugmugKeys(jsonObject);
                    }
                } catch (JSONException exception) {
                    DebugHelper.printAndTrackException(exception);
                }

            }

            @Override
            public Object performInBackground() {
                Object result = null;
                // Without a network the result stays null, so callback changes nothing.
                if (SMNetworkUtility.isNetworkAvailable(context)) {
                    // The bucket name comes from plain shared preferences with an empty default.
                    String bucketName = UtilitySharedPreference
                            .getInstance(AppMediaApplication.getInstance())
                            .getSharedPreferences().getString(
                                    "KEY_DOCUMENT_BUCKET",
                                    "");
                    result = SMNetworkUtility.getFileFromAmazonS3(AppFolders.getS3ObjectForFile(context,
                            bucketName, BuildConfigrations.getInstance().getSmugmugFileName()), false);
                }
                return result;
            }

            @Override
            public void finalResult() {
                if (networkCallCompleteListener != null) {
                    networkCallCompleteListener.onRequestComplete();
                }
            }
        };

        BGWorkerExecutor executor = new BGWorkerExecutor(definer,
                context, context
                .getString(R.string.at_msg_retrieving_data), showDialog);
        // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting on the
        // serial default executor.
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Check if object is already in downloading queue
     *
     * @param contentKey : String
     */
    public static boolean isInDownloadingQueue(String contentKey) {
        boolean isFound = false;

        // Same case-insensitive key scan as getDownloadRequestStatus, returning only whether a
        // match exists.
        for (DownloadRequest download : DownloadQueue.getInstance()) {
            if (download.getKey().equalsIgnoreCase(contentKey)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Check if Content is Purchased or Free
     *
     * @param commonData : AppCommonData
     */
    public static boolean isPurchasedOrFree(AppCommonData commonData) {
        // isPublishFree is text parsed with Boolean.parseBoolean, so only "true" in any letter
        // case counts; null or other text means not free.
        return (commonData.isPurchased() || Boolean.parseBoolean(commonData.isPublishFree()));
    }

    public static void updateContentInfo(Context context, String contentKey,
                                         String contentType) {
        // The in-memory recently-played entry is updated first, then the row is persisted, then
        // the list for the media type is reloaded and listeners notified.
        SharedAudioData.getInstance()
                .updateContentRecentlyPlayed(contentKey);
        DBAdapter.getInstance(context).insertDataIntoRecentlyPlayed(context, contentKey, contentType);
        // Only the exact text "audio" counts as audio; every other contentType is treated as
        // video, and a null one throws.
        if (contentType.equals("audio")) {
            SharedAudioData.getInstance().getRecentlyPlayedContents(false);
            CommonListeners.getInstance().notifyDataRecived(
                    ObjectType.AUDIO);
        } else {
            SharedVideoData.getInstance()
                    .getRecentlyPlayedContents(false);
            CommonListeners.getInstance().notifyDataRecived(
                    ObjectType.VIDEO);
        }
    }

    /**
     * Only 1 maps to true; 0, 2 and -1 all give false.
     */
    public static boolean getBooleanFromInt(int value) {
        boolean result = false;
        if (value == 1) {
            result = true;
        }
        return result;
    }

    /**
     * Inverse of getBooleanFromInt for 0/1 storage.
     */
    public static int getIntFromBoolean(boolean value) {
        int result = 0;
        if (value) {
            result = 1;
        }
        return result;
    }

    /**
     * Clear Expired PurchasedSkus
     */
    public static void clearExpiredPurchasedSkus() {
        UtilitySharedPreference pref = UtilitySharedPreference
                .getInstance(AppMediaApplication.getInstance()
                        .getApplicationContext());
        HashMap<String, String> mapkeysetsContent;
        mapkeysetsContent = pref.getKeyHashMap("LIST_OF_PURCHASED_SKUS");
        // A null or empty map skips the rewrite entirely.
        if (mapkeysetsContent != null && !mapkeysetsContent.isEmpty()) {
            Gson gson = new Gson();
            // Iterating a copy of the keys lets entries be removed from the map without a
            // ConcurrentModificationException.
            List<String> keyList = new ArrayList<>(mapkeysetsContent.keySet());
            for (String key : keyList) {
                // Each value is an insertion time in milliseconds stored as text; non-numeric text
                // throws NumberFormatException.
                Long lInsertedTime = Long.valueOf(mapkeysetsContent.get(key));
                Long lCurrentTime = Long.valueOf(AppUtil.getCurrentTime());
                // Entries at least DAY old are dropped: inserted at 1000 with the current time
                // 86401000, the difference is exactly 86400000 and the entry is removed.
                if ((lCurrentTime - lInsertedTime) >= AppUtil.DAY) {
                    mapkeysetsContent.remove(key);
                }
            }

            // The filtered map is serialised with Gson and saved encrypted under the same key,
            // even when nothing was removed.
            String stringPurchases = gson.toJson(mapkeysetsContent);
            UtilitySharedPreference pref1 = UtilitySharedPreference
                    .getInstance(AppMediaApplication.getInstance()
                            .getApplicationContext());
            pref1.saveEncryptedPreference("LIST_OF_PURCHASED_SKUS",
                    stringPurchases);
        }
    }

    /**
     * Is User Session Expired
     */
    public static boolean logoutUserIfSessionExpired(Context context) {
        boolean isSessionExpired = UtilitySharedPreference
                .getInstance(context).getSharedPreferences().getBoolean(
                        "LOGOUT_USER_SESSION_EXPIRED", false);
        // closeAllActivities clears the flag before navigating, so a set flag triggers this only
        // once.
        if (isSessionExpired) {
            AppUtil.closeAllActivities(context);
        }
        return isSessionExpired;
    }

    public static boolean isValidUrl(final String url) {
        boolean isValid = false;
        // Only null and empty strings fail; the URL syntax itself is not checked.
        if (url != null && !"".equalsIgnoreCase(url)) {
            isValid = true;
        }
        return isValid;
    }

    public static void stopPlayerProgressService() {
        // Stops the service only when getInstance returns an instance.
        if (StepProgressService.getInstance() != null) {
            StepProgressService.getInstance().stopSelf();
        }
    }

    /**
     * Check If Time Interval Has Expired or Not
     *
     * @param context : Context
     * @param intervalKey : String
     */
    public static boolean isTimeIntervalExpired(Context context, String intervalKey) {
        UtilitySharedPreference sharedPref = UtilitySharedPreference
                .getInstance(context);
        long timeInterval = sharedPref.getSharedPreferences()
                .getLong(intervalKey, -1);
        boolean isExpired = true;
        // The stored value is an absolute deadline written by updateExpiryTimeInterval; a missing
        // key (-1) counts as expired. With a deadline of 10000, a current time of 10000 is not
        // expired but 10001 is.
        if (timeInterval != -1 && System.currentTimeMillis() <= timeInterval) {
            isExpired = false;
        }
        return isExpired;
    }

    /**
     * Update Expiry Time Interval
     *
     * @param context : Context
     * @param intervalKey : String
     * @param timeInterval : long
     */
    public static void updateExpiryTimeInterval(Context context,
                                                String intervalKey, long timeInterval) {
        UtilitySharedPreference sharedPref = UtilitySharedPreference
                .getInstance(context);
        // Stores now plus timeInterval as an absolute deadline, e.g. 60000 makes the interval
        // expire one minute after this call.
        sharedPref.savePerefference(intervalKey,
                System.currentTimeMillis() + timeInterval);
    }

    /**
     * Verify Whether The User Is Logged In Or Not
     *
     * @param context : Context
     * @return boolean value
     */
    public static boolean isUserLoggedIn(Context context) {
        boolean isUserLogin = false;
        String userId = UtilitySharedPreference.getInstance(context).getLTDUserId();
        // Being logged in means only that a non-empty user id is stored.
        if (userId != null && !userId.isEmpty()) {
            isUserLogin = true;
        }
        return isUserLogin;
    }

    public static boolean checkIf24HoursPassed(Context context, String key) {
        boolean isPossible = false;
        long lastTime = UtilitySharedPreference
                .getInstance(context).getSharedPreferences().getLong(key, -1);
        // A key never set counts as passed, so the first call returns true.
        if (lastTime == -1) {
            isPossible = true;
        } else { // Check whether 24 hours have passed or not

            Calendar lastTimeCalendar = Calendar.getInstance();
            lastTimeCalendar.setTimeInMillis(lastTime);

            Calendar currentCalendar = Calendar.getInstance();
            isPossible = true;
            // A stored time that is not before now, such as after the clock moved back, leaves
            // isPossible true.
            if (lastTimeCalendar.before(currentCalendar)) {
                long diffInMilli = currentCalendar.getTimeInMillis()
                        - lastTimeCalendar.getTimeInMillis();
                long diffInSecond = TimeUnit.MILLISECONDS
                        .toSeconds(diffInMilli);

                // toSeconds truncates, so 86400999 ms gives 86400 seconds, which still counts as
                // not passed; 86401 seconds or more passes.
                if (diffInSecond <= (60 * 60 * 24)) {
                    isPossible = false;
                }
            }
        }
        // On true the current time is stored, so the check acts as a once-per-day gate: the caller
        // must act on this true result, since the next true comes at least a day later.
        if (isPossible) {
            long currentTime = Calendar.getInstance()
                    .getTimeInMillis();
            UtilitySharedPreference.getInstance(context)
                    .savePerefference(key, currentTime);
        }
        return isPossible;
    }

}
