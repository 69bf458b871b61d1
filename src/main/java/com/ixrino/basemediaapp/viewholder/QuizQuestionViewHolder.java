/*
 * Shows one quiz question in read-only review form. The constructor finds the widgets once.
 * populate rebuilds the answer options through QuizAnswersManager in VIEW mode and sets the
 * 1-based question number, the question text and a tick or cross status icon.
 */
package com.ixrino.basemediaapp.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.model.courses.QuizData;
import com.ixrino.basemediaapp.views.QuizAnswersManager;

public class QuizQuestionViewHolder extends RecyclerView.ViewHolder {

    public TextView questionNumberView;
    public TextView questionTextView;
    public LinearLayout radioButtonsContainer;
    public ImageView statusImage;
    public QuizAnswersManager answersManager;

    public QuizQuestionViewHolder(View cellRoot) {
        super(cellRoot);
        questionNumberView = (TextView) cellRoot.findViewById(R.id.ui_quiz_question_number);
        questionTextView = (TextView) cellRoot.findViewById(R.id.ui_quiz_question_text);
        statusImage = (ImageView) cellRoot.findViewById(R.id.ui_quiz_question_status);
        radioButtonsContainer = (LinearLayout) cellRoot.findViewById(R.id.ui_quiz_radio_buttons_container);
    }

    public void populate(Context context, QuizData quizData){
        // Recycled holders still contain the previous question's options; without clearing, the
        // new ones would be appended below them.
        radioButtonsContainer.removeAllViews();
        answersManager = new QuizAnswersManager(context, quizData.getCorrectAnswerNumber().longValue(), QuizAnswersManager.viewMode.VIEW, radioButtonsContainer);
        answersManager.initUIForViewMode(quizData.getOptions(), quizData.getUserSubmittedAnswer());

        // Positions are zero-based: position 0 is shown as "Question 1".
        questionNumberView.setText("Question " + (quizData.getPosition().intValue() + 1));
        questionTextView.setText(quizData.getQuestion());

        // Any status other than CORRECT shows the cross icon.
        if (quizData.getStatus().equals(QuizAnswersManager.answerStatus.CORRECT)){
            statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tick_icon));
        } else {
            statusImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cross_icon));
        }

        statusImage.setVisibility(View.VISIBLE);

    }
}
