/*
 * Process-wide static store of question and answer pairs built from ApiResponse objects.
 * setQuestions ignores null or empty input and keeps the previous list. Otherwise it clears and
 * refills one shared ArrayList, so a list returned earlier by getQuestions sees the new contents.
 * getQuestions returns null until the first non-empty call.
 */
package com.pingan.shakepay.model;

import java.util.ArrayList;
import java.util.List;

import com.pingan.net.connector.ApiResponse;

/**
 * APP本地保存问题与答案列表
 */
public final class QuestionHolder {
	private static List questions = null;
	
	private QuestionHolder() {
	}
	
	public static List getQuestions() {
		return questions;
	}
	
	public static void setQuestions(List apiResponses) {
		if (apiResponses == null || apiResponses.size() <= 0) {
			return;
		} else {
			if (questions == null) {
				questions = new ArrayList<QuestionAnswer>();
			}
			questions.clear();
			
			for (int i = 0; i < apiResponses.size(); i++) {
				// Each element must be an ApiResponse or the cast throws; its "question" and
				// "answer" keys fill the pair.
				ApiResponse apiResponse = (ApiResponse) apiResponses.get(i);
				QuestionAnswer questionAnswer = new QuestionAnswer(apiResponse.getString("question"), apiResponse.getString("answer"));
				questions.add(questionAnswer);
			}
		}
	}
}
