/*
 * Keeps the local course, course-step and giftable-course tables in step with the server and
 * records when each needs reloading. Each sync method builds a background worker: its background
 * step fetches through SMNetworkUtility and writes the Response into DBAdapter. Its callback turns
 * that Response into list-change notifications, a listener call or an error dialog, stamps a
 * one-day expiry into shared preferences and signals an optional Handler, and finalResult runs the
 * session check. courseNeedRefresh and isFirstTime read those expiry keys back. Saved and enabled
 * flags survive a reload because the old rows are read before the tables are cleared.
 */
package com.ixrino.basemediaapp.common.utility.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerDefiner;
import com.ixrino.basemediaapp.common.asynctasks.bgworkers.BGWorkerExecutor;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.data.Response;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.netwrok.SMNetworkUtility;
import com.ixrino.basemediaapp.common.utility.parser.Parser;
import com.ixrino.basemediaapp.interfaces.PerformActionListner;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.CourseProspectGiftData;
import com.ixrino.basemediaapp.model.courses.StepData;

import java.util.List;

import org.json.JSONObject;

/**
 * This Class contains helper methods for courses.
 */
public class UtilityCourses
{
    /**
     * Background half of the course sync: it returns the Response, replaced by a failure when no
     * user id is stored, that the callback later casts and inspects.
     */
    public static Response processSyncCoursesResponse(Object result, Context context)
    {
        return saveUserCourses(result, context);
    }
    
    /**
     * UI half of the course sync; the worker's callback runs it before stamping the expiry, so
     * listeners see the new rows first.
     */
    public static void onSyncCoursesResult(Object result, final Context context, PerformActionListner listener)
    {
        onCoursesResult(result, context, listener);
    }

    /**
     * This method checks if refresh is needed depending upon the timestamp in preference.
     * 
     * @param context This is the context.
     * @param preferenceName This is the preference name used for saving timestamp.
     * @return Returns True or False.
     */
    public static boolean courseNeedRefresh(Context context, String preferenceName) {
    	boolean needRefresh = false;
    	SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(context).getSharedPreferences();
    	// The default -1 stands for a key that was never written, which forces a refresh;
    	// otherwise a refresh is due only once the clock passes the stored deadline. Example: an
    	// expiry written at time T holds T + 86400000, so a check at T + 3600000 returns false and
    	// one at T + 86400001 returns true.
    	long expiry_time = sharedPreferences.getLong(preferenceName, -1);
		if(expiry_time == -1) {
			needRefresh = true;
		}
		else {
			long current_time = System.currentTimeMillis();
			if(current_time > expiry_time) {
				needRefresh = true;
			}
		}
		return needRefresh;
    }
    
    @SuppressLint("NewApi")
    public static void syncCoursesFromServer(final Context context, boolean showProgress, final PerformActionListner listener, final Handler handler)
    {
        // The three hooks split the work: fetch and save in performInBackground, UI updates and
        // the expiry stamp in callback, and the session check in finalResult.
        BGWorkerDefiner bgWorkerDefinerr = new BGWorkerDefiner()
        {
            @Override
            public Object performInBackground()
            {
                Object result = SMNetworkUtility.synchronizeLocalDatabaseCourses(context);
                //Save Local Data to local Database
                return processSyncCoursesResponse(result, context);
            }
            @Override
            public void callback(Object result)
            {
                // The result is expected to be the Response returned by
                // processSyncCoursesResponse, because onCoursesResult casts it.
                onSyncCoursesResult(result, context, listener);

                // The expiry is written whatever the response status, so a failed sync also
                // postpones the next due refresh by a day. This fixed key covers the whole course
                // list, unlike the per-SKU keys used for steps.
                updateCoursesRefreshTime(context, "COURSES_LIST_EXPIRY_TIME_PREF_NAME");

                // Message 0 marks a finished course or step sync; the gift sync sends 2, so one
                // handler can tell them apart.
                if(handler != null)
                    handler.sendEmptyMessage(0);
            }
            @Override
            public void finalResult()
            {
                AppUtil.logoutUserIfSessionExpired(context);
            }
        };
        // The string resource is the progress text; showProgress decides whether the executor
        // displays it.
        BGWorkerExecutor executor = new BGWorkerExecutor(bgWorkerDefinerr, context, context.getString(R.string.at_msg_update_courses), showProgress);
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    @SuppressLint("NewApi")
    public static void getCourseStepsFromServer(final Context context, boolean showProgress, final CourseData cData, final PerformActionListner listener, final Handler handler){

        BGWorkerDefiner bgWorkerDefinerr = new BGWorkerDefiner()
        {
            @Override
            public Object performInBackground()
            {
                // cData must not be null: its SKU selects the steps to fetch, and the same object
                // is passed on so the saved steps are tied to that course.
                Object result = SMNetworkUtility.getCourseSteps(context, cData.getSku());
                //Save Local Data to local Database
                return processCourseStepsResponse(result, cData, context);
            }

            @Override
            public void callback(Object result)
            {
                onCourseStepsResult(result, context, listener);
                
                // Each course gets its own expiry key, e.g. SKU "X1" gives
                // "COURSES_EXPIRY_TIME_PREF_NAMEX1", so refreshing one course's steps does not
                // mark any other course fresh.
                String preferenceKey = "COURSES_EXPIRY_TIME_PREF_NAME" + cData.getSku();
                updateCoursesRefreshTime(context, preferenceKey);
                if(handler != null)
                    handler.sendEmptyMessage(0);
            }

            @Override
            public void finalResult()
            {
                AppUtil.logoutUserIfSessionExpired(context);
            }
        };
        BGWorkerExecutor executor = new BGWorkerExecutor(bgWorkerDefinerr, context, context.getString(R.string.at_msg_update_steps), showProgress);
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    public static Response processCourseStepsResponse(Object result, CourseData cData, Context context)
    {
        return saveCourseSteps(result, cData, context);
    }
    
    public static void onCourseStepsResult(Object result, final Context context, PerformActionListner listener)
    {
        onStepsResult(result, context, listener);
    }
    
    public static void onCoursesResult(Object result, Context context, PerformActionListner performAction)
    {
        // result must be a Response and context must be an Activity, since both are cast here and
        // the cast throws on anything else.
        Response response = (Response)result;

        // On success the COURSE list listeners are told to reload before the optional action runs;
        // on failure the server message is shown, skipped when the activity is finishing so no
        // dialog is attached to a window that is going away.
        if(response.getStatus())
        {
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.COURSE);
            if(performAction != null)
            {
                performAction.doAction();
            }
        }
        else
        {
            if(!((Activity) context).isFinishing())
                UtilityToastAndDialog.showDialogMessage(context, response.getMessage());
        }
    }
    
    public static void onStepsResult(Object result, Context context, PerformActionListner performAction)
    {
        // Same flow as onCoursesResult, but it notifies STEP listeners.
        Response response = (Response)result;

        if(response.getStatus())
        {
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.STEP);
            if(performAction != null)
            {
                performAction.doAction();
            }
        }
        else
        {
            if(!((Activity) context).isFinishing())
                UtilityToastAndDialog.showDialogMessage(context, response.getMessage());
        }
    }
    
    /**
     * This methods takes user course's from response and saves it in local DB.
     * 
     * @param response This is the response object.
     * @param context This is the context.
     */
    public static Response saveUserCourses(Object response, Context context)
    {
        Response resp = (Response) response;
        if(resp.getStatus())
        {
            JSONObject courses = resp.getResponseData();
            SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(context).getSharedPreferences();
            // A successful response becomes a failure when no CLOUD_MLM_USER_ID is stored, and
            // nothing is written then; an unsuccessful response is returned unchanged and also
            // writes nothing.
            String userID = sharedPreferences.getString("CLOUD_MLM_USER_ID", "");
            if(userID.equals(""))
            {
                resp = new Response(false, "User Id from shared preference is empty.", null);
            }
            else
                saveCourses(context, courses);
        }
        return resp;
    }

    /**
     * This method saves courses in local database after fetching them from server.
     * 
     * @param context This is the context.
     * @param courses This is the JSON object containing course data as received from server.
     */
    public static void saveCourses(Context context, JSONObject courses) {
		// Local courses are read before the delete so that each incoming course can inherit the
		// saved flag of its stored counterpart.
		List<CourseData> tempCourses = Parser.parseGetUserCourses(courses).getCourses();
		CourseData cd;

		List<CourseData> localCourses = DBAdapter.getInstance(context)
				.getCourses(0);

		// Delete all local courses before inserting remote courses
		boolean isCourseDeleted = DBAdapter.getInstance(context)
				.deleteAllLocalCourses();

		// If the delete reports failure nothing is inserted and the old rows stay; null entries
		// from the parser are skipped.
		if (isCourseDeleted) {
			int size = tempCourses.size();
			for (int i = 0; i < size; i++) {
				cd = tempCourses.get(i);
				if (cd != null) {
					// Matching goes through indexOf, so it follows CourseData.equals; a course
					// with no local match starts unsaved.
					cd.setSaved(getCourseSavedState(localCourses, cd));
					DBAdapter.getInstance(context).insertIntoCoursesTable(cd);
				}
			}
		}
	}
    
    public static Response saveCourseSteps(Object response, CourseData cData, Context context){
        Response resp = (Response) response;
        StepData sd;
        // Works like saveCourses for one course's steps, but it needs no user id and inserts
        // whatever the delete returned.
        if(resp.getStatus()){
            List<StepData> stepData = Parser.parseCourseStepData(resp.getResponseData());

            // The old steps for this SKU are read before they are deleted, so their saved and
            // enabled flags can carry over.
            List<StepData> localSteps = DBAdapter.getInstance(context).getSteps(cData.getSku());
            
            DBAdapter.getInstance(context).deleteCourseSteps(cData.getSku());
            for(int i = 0; i < stepData.size(); i++){
                sd = stepData.get(i);
                if(sd != null){
                	sd.setSaved(getStepSavedState(localSteps, sd));
                	sd.setEnabled(getStepEnableState(localSteps, sd));
                    DBAdapter.getInstance(context).insertIntoStepsTable(sd, cData);
                }
            }
        }
        return resp;
    }
    
    /**
     * This method returns if particular saved state is first time or not.
     * 
     * @param context This is the context.
     * @param preferenceName This is the name of the preference.
     * @return Returns True or False.
     */
    public static boolean isFirstTime(Context context, String preferenceName){
        SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(context).getSharedPreferences();
        long time = sharedPreferences.getLong(preferenceName, -1);
        // Any value of 0 or less counts as first time: this covers an absent key (default -1) as
        // well as a stored -1.
        return time <= 0;
    }
    
    /**
     * 86400000 ms is 24 × 60 × 60 × 1000. The stored value is an absolute deadline in epoch
     * milliseconds, which courseNeedRefresh compares with System.currentTimeMillis.
     */
    public static void updateCoursesRefreshTime(Context context, String preferenceName){
        // Expires one day from now
        UtilitySharedPreference.getInstance(context).savePerefference(preferenceName, System.currentTimeMillis() + 86400000L);
    }
    
    /**
     * Returns false when either argument is null or the course has no equal in the stored list;
     * otherwise it copies the stored saved flag.
     */
    public static boolean getCourseSavedState(List<CourseData> localCourseList,CourseData course) {
		boolean isSaved = false;
		int index;
		if (localCourseList != null && course != null) {
			index = localCourseList.indexOf(course);
			if (index >= 0) {
				isSaved = localCourseList.get(index).isSaved();
			}
		}
		return isSaved;
	}
    
    public static boolean getStepSavedState(List<StepData> localStepList,StepData step) {
		boolean isSaved = false;
		int index;
		if (localStepList != null && step != null) {
			index = localStepList.indexOf(step);
			if (index >= 0) {
				isSaved = localStepList.get(index).isSaved();
			}
		}
		return isSaved;
	}
    
    /**
     * A step equal to the first stored step is always enabled. A step matched later in the list
     * copies its stored enabled flag, and an unmatched step or null input gives false. With stored
     * steps [A, B, C], incoming A yields true, B yields B's stored flag, and a new D yields false.
     */
    public static boolean getStepEnableState(List<StepData> localStepList,StepData step) {
		boolean isEnable = false;
		int index;
		if (localStepList != null && step != null) {
			index = localStepList.indexOf(step);
			if(index == 0){
				return true;
			}else if (index >= 0) {
				isEnable = localStepList.get(index).isEnabled();
			}
		}
		return isEnable;
	}
    
    /**
     * Background half of the gift sync; it returns the Response that handlePurchaseableGiftsResult
     * later casts.
     */
    public static Response processPurchaseableGiftsResponse(Object result, Context context)
    {
        return saveUserGiftCourses(result, context);
    }
    
    public static void onPurchaseableGiftsResult(Object result, final Context context, PerformActionListner listener)
	{
		handlePurchaseableGiftsResult(result, context, listener);
	}
    
    public static Response saveUserGiftCourses(Object response, Context context)
    {
        Response resp = (Response) response;
        // Same user-id guard as saveUserCourses. Here the old gift rows are deleted without
        // checking the result, and every parsed entry is inserted with no null check.
        if(resp.getStatus())
        {
            JSONObject courses = resp.getResponseData();
            SharedPreferences sharedPreferences = UtilitySharedPreference.getInstance(context).getSharedPreferences();
            String userID = sharedPreferences.getString("CLOUD_MLM_USER_ID", "");
            if(userID.equals(""))
            {
                resp = new Response(false, "User Id from shared preference is empty.", null);
            }
            else
            {
                List<CourseProspectGiftData> ucs = Parser.parseUserGiftCourse(courses);
                DBAdapter.getInstance(context).deleteLocalCourseGifts();
                for(CourseProspectGiftData cd : ucs)
                {
                    DBAdapter.getInstance(context).insertIntoCoursesProspectGiftTable(cd);
                }
            }
        }
        return resp;
    }
    
    public static void handlePurchaseableGiftsResult(Object result, Context context, PerformActionListner performAction)
    {
        Response response = (Response)result;

        if(response.getStatus())
        {
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.GIFT_PROSPECT_COURSE);
            if(performAction != null)
                performAction.doAction();
        }
        else
        {
            // Unlike the other result handlers, this one shows the error dialog only when the
            // activity is the root of its task, and does not check isFinishing.
            if(((Activity) context).isTaskRoot())
                UtilityToastAndDialog.showDialogMessage(context, response.getMessage());
        }
    }
    
    @SuppressLint("NewApi")
	public static void getPurchaseableCourseGifts(final Context context, boolean showProgress, final PerformActionListner listener, final Handler handler)
    {
        BGWorkerDefiner bgWorkerDefinerr = new BGWorkerDefiner()
        {
            @Override
            public Object performInBackground()
            {
                Object response = SMNetworkUtility.getPurchaseableCourseGiftsFromServer(context);
                //Save Local Data to local Database
                return processPurchaseableGiftsResponse(response, context);
            }

            @Override
            public void finalResult()
            {
                AppUtil.logoutUserIfSessionExpired(context);
            }

            @Override
            public void callback(Object result)
            {
                onPurchaseableGiftsResult(result, context, listener);
                updateCoursesRefreshTime(context, "COURSES_PROSPECT_GIFT_LIST_EXPIRY_TIME_PREF_NAME");

                // Clears the COURSE_REFRESH_CALL entry from the main view's shared in-progress
                // collection once the gift sync's callback runs; message 2 then tells the handler
                // that this sync has finished.
                ActivityMainView.getCallInProgress().remove("COURSE_REFRESH_CALL");
                if(handler != null)
                {
                    handler.sendEmptyMessage(2);
                }
            }
        };
        BGWorkerExecutor executor = new BGWorkerExecutor(bgWorkerDefinerr, context, context.getString(R.string.at_msg_update_courses), showProgress);
        executor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
