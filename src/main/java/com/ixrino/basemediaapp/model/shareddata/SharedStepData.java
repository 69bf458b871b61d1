package com.ixrino.basemediaapp.model.shareddata;

import android.content.Context;

import com.ixrino.basemediaapp.base.AppMediaApplication;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.common.MessageEvent;
import com.ixrino.basemediaapp.common.data.ObjectType;
import com.ixrino.basemediaapp.common.db.DBAdapter;
import com.ixrino.basemediaapp.common.enums.CourseType;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.config.AppConfig;
import com.ixrino.basemediaapp.listeners.CommonListeners;
import com.ixrino.basemediaapp.model.courses.CourseData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.courses.firebase.CourseAnalytics;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The open course and its steps: sequence (next, previous, enabled), last played step, download
 * state and the progress merged from Firebase.
 */
public class SharedStepData {

    private static SharedStepData instance;

    private CourseData course;
    private CourseType courseType;
    private List<StepData> stepList;
    /** Completion seen at the last Firebase merge, null before the first one. */
    private Boolean completedAtLastMerge;

    public static synchronized SharedStepData getInstance() {
        if (instance == null) {
            instance = new SharedStepData();
        }
        return instance;
    }

    public CourseData getCourse() {
        return course;
    }

    /**
     * A newly set course has no steps until they are handed over.
     */
    public void setCourse(CourseData course) {
        this.course = course;
        stepList = new ArrayList<>();
        completedAtLastMerge = null;
    }

    public void setCourseType(CourseType courseType) {
        this.courseType = courseType;
    }

    public List<StepData> getStepList() {
        return stepList;
    }

    public void setStepDataList(List<StepData> stepList) {
        this.stepList = stepList;
    }

    /**
     * The step saved as last played for this course, else the first step.
     */
    public StepData getLastPlayedStep(Context context) {
        if (stepList == null || stepList.isEmpty()) {
            return null;
        }
        String sku = UtilitySharedPreference.getInstance(context).getLastPlayedStep(course.getSku());
        for (StepData step : stepList) {
            if (step.getSku().equals(sku)) {
                return step;
            }
        }
        return stepList.get(0);
    }

    private StepData stepBeside(Context context, int offset) {
        StepData last = getLastPlayedStep(context);
        int index = last == null ? -1 : stepList.indexOf(last) + offset;
        return index >= 0 && index < stepList.size() ? stepList.get(index) : null;
    }

    public StepData getNextStep(Context context) {
        return stepBeside(context, 1);
    }

    public StepData getPreviousStep(Context context) {
        return stepBeside(context, -1);
    }

    /**
     * Unlocks the step, in memory and in table Steps.
     */
    public void enableStep(Context context, StepData step) {
        if (step != null && !step.isEnabled()) {
            step.setEnabled(true);
            DBAdapter.getInstance(context).updateStepEnableState(step);
            CommonListeners.getInstance().notifyListDataChanged(ObjectType.STEP);
        }
    }

    /**
     * Next and previous are offered in wizard mode (display mode 1) for an enabled neighbour.
     */
    public boolean getNextButtonState(Context context) {
        StepData next = getNextStep(context);
        return course.getDisplayMode() == 1 && next != null && next.isEnabled();
    }

    public boolean getPreviousButtonState(Context context) {
        StepData previous = getPreviousStep(context);
        return course.getDisplayMode() == 1 && previous != null && previous.isEnabled();
    }

    public boolean isCourseSelf() {
        return courseType == null || courseType.isNotGift();
    }

    /**
     * A step opens when the course is the member's (bought, free or received) and the step is
     * unlocked.
     */
    public boolean isStepOpenable(StepData step) {
        return (courseType == null || courseType.isAcquired() || courseType.isNotGift())
                && AppUtil.isPurchasedOrFree(course) && step.isEnabled();
    }

    /**
     * Progress goes to Firebase for acquired courses of a logged-in member, once course logging
     * has been released.
     */
    public boolean shouldLogOnFirebase() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return CoursesFirebaseTacker.isFirebaseEnabled() && courseType != null && courseType.isAcquired()
                && Integer.parseInt(today) >= AppConfig.COURSE_FIREBASE_LOGGING_ENABLED_RELEASE_DATE
                && AppMediaApplication.getInstance().isUserLoggedIn();
    }

    private static boolean downloadable(StepData step) {
        return !"Quiz".equalsIgnoreCase(step.getContentItemTypeName());
    }

    /**
     * True when at least one step is still to be saved and every such step is downloading.
     */
    public boolean areAllRemainingStepsDownloading() {
        boolean remaining = false;
        for (StepData step : stepList) {
            if (downloadable(step) && !step.isSaved()) {
                if (!step.isDownloading()) {
                    return false;
                }
                remaining = true;
            }
        }
        return remaining;
    }

    public boolean allStepsDownloaded() {
        if (stepList == null || stepList.isEmpty()) {
            return false;
        }
        for (StepData step : stepList) {
            if (downloadable(step) && !step.isSaved()) {
                return false;
            }
        }
        return true;
    }

    public boolean isCourseCompleted() {
        String date = course.getCompletedDate();
        return date != null && !date.isEmpty() && !"0".equals(date);
    }

    /**
     * Copies each step's played position and quiz result, the completed share and date into the
     * course; with sequence on, a step is unlocked once the one before it is completed. Posts
     * MessageEvent 5 when the course becomes completed.
     */
    public void updateCourseDataAccordingToFirebaseAnalytics(Context context, CourseAnalytics analytics) {
        int completed = 0;
        boolean previousCompleted = true;
        for (StepData step : stepList) {
            CourseAnalytics.StepAnalytics progress = analytics.steps.get(step.getSku());
            boolean stepCompleted = progress != null && progress.completed != null;
            if (progress != null) {
                if (progress.currentDuration != null) {
                    step.setDurationPlayed(String.valueOf(progress.currentDuration * 1000));
                }
                if (progress.quizResult != null) {
                    step.setQuizResultAnalytics(progress.quizResult);
                }
            }
            if (course.getIsSequenceOn()) {
                step.setEnabled(previousCompleted || stepCompleted);
            }
            previousCompleted = stepCompleted;
            completed += stepCompleted ? 1 : 0;
        }
        if (!stepList.isEmpty()) {
            course.setPercentageCompleted(completed * 100 / stepList.size());
        }
        if (analytics.completedDate != null) {
            course.setCompletedDate(String.valueOf(analytics.completedDate));
        }
        boolean courseCompleted = isCourseCompleted();
        if (Boolean.FALSE.equals(completedAtLastMerge) && courseCompleted) {
            EventBus.getDefault().post(new MessageEvent(5));
        }
        completedAtLastMerge = courseCompleted;
    }
}
