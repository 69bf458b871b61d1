/*
 * Holds one quiz question. Either Gson or the five-argument constructor fills the id, text,
 * position, correct answer number and options. The member's submitted answer and its status have
 * no JSON key and are set later through their setters. Position and correct answer number default
 * to 0, and options to an empty list, when the JSON omits them.
 */
package com.ixrino.basemediaapp.model.courses;

import com.ixrino.basemediaapp.views.QuizAnswersManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question of a quiz step; rows of QuizQuestion and QuizOptions. Numbers are boxed as in
 * Firebase.
 */
public class QuizData implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("question")
    private String question;
    @SerializedName("position")
    private Long position = 0L;
    /**
     * Both this and userSubmittedAnswer are boxed Long values. Comparing them with == checks
     * identity, so equals is needed to compare the numbers.
     */
    @SerializedName("correct_answer_number")
    private Long correctAnswerNumber = 0L;
    @SerializedName("options")
    private List<String> options = new ArrayList<>();
    /**
     * Not read from JSON. It stays null until setUserSubmittedAnswer is called.
     */
    private Long userSubmittedAnswer;
    private QuizAnswersManager.answerStatus status;

    public QuizData() {
    }

    /**
     * Stores the given options list itself, not a copy.
     */
    public QuizData(String id, String question, Long position, Long correctAnswerNumber, List<String> options) {
        this.id = id;
        this.question = question;
        this.position = position;
        this.correctAnswerNumber = correctAnswerNumber;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public Long getPosition() {
        return position;
    }

    public Long getCorrectAnswerNumber() {
        return correctAnswerNumber;
    }

    public List<String> getOptions() {
        return options;
    }

    public Long getUserSubmittedAnswer() {
        return userSubmittedAnswer;
    }

    public void setUserSubmittedAnswer(Long userSubmittedAnswer) {
        this.userSubmittedAnswer = userSubmittedAnswer;
    }

    public QuizAnswersManager.answerStatus getStatus() {
        return status;
    }

    public void setStatus(QuizAnswersManager.answerStatus status) {
        this.status = status;
    }
}
