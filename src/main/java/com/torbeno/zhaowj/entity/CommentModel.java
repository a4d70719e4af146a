/*
 * Holds one comment as the server lists it: the text, its score, who wrote it and when, and the
 * writer's head picture id.
 */
package com.torbeno.zhaowj.entity;

/**
 * A student's comment on a teacher. Score is a text such as "5.0".
 * Every string field defaults to empty; with Gson's default naming the field names are the JSON
 * keys.
 */
public class CommentModel {
	private String Id = "";
	private String Content = "";
	/**
	 * Score stays a string: to draw stars or compare scores, parse it first, e.g. "4.5" gives 4.5.
	 * Parsing the empty default throws.
	 */
	private String Score = "";
	private String CreateManName = "";
	/**
	 * The time stays in the server's text form; nothing here parses it.
	 */
	private String CreateTime = "";
	private String HeadPicId = "";
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getCreateManName() {
		return CreateManName;
	}
	public void setCreateManName(String createManName) {
		CreateManName = createManName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getHeadPicId() {
		return HeadPicId;
	}
	public void setHeadPicId(String headPicId) {
		HeadPicId = headPicId;
	}
}
