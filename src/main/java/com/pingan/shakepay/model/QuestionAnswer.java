/*
 * Immutable question and answer pair, both set once in the constructor.
 */
package com.pingan.shakepay.model;

/**
 * 问题答案
 */
public final class QuestionAnswer {
	private String question;
	private String answer;

	public QuestionAnswer(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public final String getQuestion() {
		return question;
	}

	public final String getAnswer() {
		return answer;
	}
}
