package com.ixrino.basemediaapp.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Builds the answer options of a quiz question as radio buttons in a container. In ANSWER mode the
 * member picks one; in VIEW mode the chosen and the correct answer are marked.
 */
public class QuizAnswersManager {

    public enum viewMode {ANSWER, VIEW}

    public enum answerStatus {CORRECT, WRONG}

    private final Context context;
    private final long correctAnswerNumber;
    private final viewMode mode;
    private final RadioGroup group;

    public QuizAnswersManager(Context context, long correctAnswerNumber, viewMode mode, LinearLayout container) {
        this.context = context;
        this.correctAnswerNumber = correctAnswerNumber;
        this.mode = mode;
        group = new RadioGroup(context);
        container.addView(group);
    }

    private void addOptions(List<String> options) {
        for (int i = 0; i < options.size(); i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(options.get(i));
            button.setEnabled(mode == viewMode.ANSWER);
            group.addView(button);
        }
    }

    public void initUIForAnswerMode(List<String> options) {
        addOptions(options);
    }

    /**
     * The submitted option is checked (red when wrong) and the correct one shown in green.
     */
    public void initUIForViewMode(List<String> options, Long userAnswer) {
        addOptions(options);
        if (userAnswer != null) {
            group.check(userAnswer.intValue() + 1);
            ((RadioButton) group.getChildAt(userAnswer.intValue())).setTextColor(Color.RED);
        }
        ((RadioButton) group.getChildAt((int) correctAnswerNumber)).setTextColor(Color.rgb(46, 125, 50));
    }

    /**
     * Zero-based index of the chosen option, null when none is chosen.
     */
    public Long getSelectedAnswer() {
        int id = group.getCheckedRadioButtonId();
        return id == -1 ? null : (long) (id - 1);
    }

    public answerStatus getStatus(Long answer) {
        return answer != null && answer == correctAnswerNumber ? answerStatus.CORRECT : answerStatus.WRONG;
    }
}
