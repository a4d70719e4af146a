/*
 * Holds texts that must match the server's exactly, since screens send and compare them as they
 * are.
 */
package com.torbeno.zhaowj.util;

/**
 * Constant texts shared with the server.
 */
public class ConstUtil {

	/**
	 * Status texts of a pin (拼课), as the server stores and filters them. The three plain ones are
	 * also the demand statuses; the numbered ones are the steps of a pin in progress or finished.
	 */
	public static class PinStatus {
		public static final String UnProcessed = "未开始";
		public static final String Processing = "进行中";
		public static final String Processed = "已完成";
		/**
		 * Each numbered text begins with its step number, so as plain strings they sort in step
		 * order, e.g. "3-..." before "5-...".
		 */
		public static final String ProcessingTeacherSelect = "3-进行中-学生选择教师";
		public static final String ProcessingTeacherEndClass = "4-进行中-教师结束上课";
		public static final String ProcessedStudentConfirm = "5-已完成-学生确认";
	}
}
