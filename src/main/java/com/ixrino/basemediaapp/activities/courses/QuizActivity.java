/*
 * Runs the quiz of a course step one question at a time, and then shows a score page. The shared
 * fields current and answered make the single submit button do two things: the first press checks
 * the chosen answer, and the next press moves on to another question or to the results. Each check
 * is stored on the QuizData objects of the step, and the attempts so far are sent to
 * CoursesFirebaseTacker. GiftCourseTracker is also told when the course is not the member's own.
 */
package com.ixrino.basemediaapp.activities.courses;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.analytics.GiftCourseTracker;
import com.ixrino.basemediaapp.common.CoursesFirebaseTacker;
import com.ixrino.basemediaapp.common.MessageEvent;
import com.ixrino.basemediaapp.model.courses.QuizData;
import com.ixrino.basemediaapp.model.courses.StepData;
import com.ixrino.basemediaapp.model.shareddata.SharedStepData;
import com.ixrino.basemediaapp.viewholder.QuizQuestionViewHolder;
import com.ixrino.basemediaapp.views.QuizAnswersManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The quiz of a step ("QUIZ_STEP"): one question at a time, each answer checked and sent with its
 * attempt count to the course progress, then the results with a retake when some are wrong. Done
 * or next reports the step completed (MessageEvent 1); previous, in wizard mode, goes back
 * (MessageEvent 0).
 */
public class QuizActivity extends AppCompatActivity {

    private StepData step;
    private List<QuizData> questions;
    /**
     * Submissions per question, indexed like questions; a retake does not clear them, so the
     * counts keep rising across runs.
     */
    private long[] attempts;
    /**
     * Becomes true the first time the question is answered right and never goes back to false,
     * even after a later wrong answer.
     */
    private boolean[] passed;
    private int current;
    /**
     * False while a question waits for an answer; true after it is checked, when submit means "go
     * on".
     */
    private boolean answered;
    /**
     * A course that is not the member's own is a gift, and only then are the GiftCourseTracker
     * events sent.
     */
    private boolean gift;
    private QuizAnswersManager answersManager;
    private LinearLayout answersView;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_quiz);
        // The step must be in the intent; the QuizData objects in its list are changed directly by
        // each answer.
        step = (StepData) getIntent().getSerializableExtra("QUIZ_STEP");
        questions = step.getQuestions();
        attempts = new long[questions.size()];
        passed = new boolean[questions.size()];
        gift = !SharedStepData.getInstance().isCourseSelf();
        setTitle(step.getTitle());
        answersView = findViewById(R.id.ui_quiz_answers);
        submitButton = findViewById(R.id.ui_quiz_submit);
        submitButton.setOnClickListener(v -> onSubmit());
        // A retake starts again at the first question but keeps attempts and passed; it is only
        // visible when questions is not empty.
        findViewById(R.id.ui_quiz_retake).setOnClickListener(v -> showQuestion(0));
        boolean wizard = getIntent().getBooleanExtra("IS_WIZARD_ON", false);
        // Next is offered only in wizard mode; otherwise the button reads done, and either way it
        // reports 1.
        boolean next = wizard && getIntent().getBooleanExtra("NEXT_ENABLED", false);
        Button nextButton = findViewById(R.id.ui_quiz_next);
        nextButton.setText(next ? R.string.btn_next_step : R.string.btn_done);
        nextButton.setOnClickListener(v -> leave(1));
        View previousButton = findViewById(R.id.ui_quiz_previous);
        previousButton.setVisibility(wizard && getIntent().getBooleanExtra("PREVIOUS_ENABLED", false) ? View.VISIBLE : View.GONE);
        previousButton.setOnClickListener(v -> leave(0));
        // A quiz with no questions goes straight to a score of 0 of 0, with retake hidden because
        // 0 < 0 is false.
        if (questions.isEmpty()) {
            showResults();
        } else {
            showQuestion(0);
        }
    }

    private void leave(int messageKey) {
        EventBus.getDefault().post(new MessageEvent(messageKey));
        finish();
    }

    private void showQuestion(int index) {
        current = index;
        answered = false;
        QuizData question = questions.get(index);
        findViewById(R.id.ui_quiz_question_block).setVisibility(View.VISIBLE);
        findViewById(R.id.ui_quiz_results_block).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.ui_quiz_progress)).setText(getString(R.string.tv_quiz_progress, index + 1, questions.size()));
        ((TextView) findViewById(R.id.ui_quiz_question)).setText(question.getQuestion());
        ((TextView) findViewById(R.id.ui_quiz_answer_result)).setText("");
        answersView.removeAllViews();
        // The answer-mode manager is kept in a field so that onSubmit can read the selection from
        // it.
        answersManager = new QuizAnswersManager(this, question.getCorrectAnswerNumber(), QuizAnswersManager.viewMode.ANSWER, answersView);
        answersManager.initUIForAnswerMode(question.getOptions());
        submitButton.setText(R.string.btn_submit);
        if (gift) {
            GiftCourseTracker.trackCourseStepQuestionOpened(step, question);
        }
    }

    private void onSubmit() {
        // The second press goes on: for example, with 3 questions, current 1 opens question 2 and
        // current 2 opens the results.
        if (answered) {
            if (current + 1 < questions.size()) {
                showQuestion(current + 1);
            } else {
                showResults();
            }
            return;
        }
        Long answer = answersManager.getSelectedAnswer();
        // With nothing chosen the question stays open and nothing is counted.
        if (answer == null) {
            Toast.makeText(this, R.string.msg_quiz_choose_answer, Toast.LENGTH_SHORT).show();
            return;
        }
        QuizData question = questions.get(current);
        QuizAnswersManager.answerStatus status = answersManager.getStatus(answer);
        question.setUserSubmittedAnswer(answer);
        question.setStatus(status);
        boolean correct = status == QuizAnswersManager.answerStatus.CORRECT;
        // Example: a wrong answer then a right one sends (1,0,0) then (2,1,1); a wrong answer on a
        // later retake sends (3,0,1).
        passed[current] |= correct;
        CoursesFirebaseTacker.getInstance().trackQuizQuestion(this, step, question, ++attempts[current],
                correct ? 1L : 0L, passed[current] ? 1L : 0L);
        if (gift) {
            GiftCourseTracker.trackCourseStepQuestionCompleted(step, question);
        }
        answered = true;
        answersView.removeAllViews();
        // This manager only shows the chosen answer against the right one, so it is not kept.
        new QuizAnswersManager(this, question.getCorrectAnswerNumber(), QuizAnswersManager.viewMode.VIEW, answersView)
                .initUIForViewMode(question.getOptions(), answer);
        ((TextView) findViewById(R.id.ui_quiz_answer_result)).setText(correct ? R.string.msg_quiz_correct : R.string.msg_quiz_wrong);
        submitButton.setText(current + 1 < questions.size() ? R.string.btn_next_question : R.string.btn_quiz_results);
    }

    private void showResults() {
        findViewById(R.id.ui_quiz_question_block).setVisibility(View.GONE);
        findViewById(R.id.ui_quiz_results_block).setVisibility(View.VISIBLE);
        int correct = 0;
        // The score counts the status last stored on each QuizData, so a question answered right
        // before and wrong in the retake counts as wrong.
        for (QuizData question : questions) {
            correct += question.getStatus() == QuizAnswersManager.answerStatus.CORRECT ? 1 : 0;
        }
        ((TextView) findViewById(R.id.ui_quiz_score)).setText(getString(R.string.tv_quiz_score, correct, questions.size()));
        findViewById(R.id.ui_quiz_retake).setVisibility(correct < questions.size() ? View.VISIBLE : View.GONE);
        RecyclerView results = findViewById(R.id.ui_quiz_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built on every visit to the results, and each row is drawn from the
        // current QuizData.
        results.setAdapter(new RecyclerView.Adapter<QuizQuestionViewHolder>() {
            @NonNull
            @Override
            public QuizQuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new QuizQuestionViewHolder(getLayoutInflater().inflate(R.layout.ui_quiz_question_cell, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull QuizQuestionViewHolder holder, int position) {
                holder.populate(QuizActivity.this, questions.get(position));
            }

            @Override
            public int getItemCount() {
                return questions.size();
            }
        });
        if (gift) {
            GiftCourseTracker.trackCourseStepQuizCompleted(step);
        }
    }
}
