/*
 * One parsed entry of the points history: content text, create_time kept as a string, and score as
 * an int, each with a getter and setter.
 */
package com.welrovio.quhuwai.bean;

/** One line of the points history. */
public class IntegralDetail {
	private String content;
	private String create_time;
	private int score;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
