/*
 * Holds process-wide state. onCreate stores the running instance for getInstance, and static
 * fields carry the chat nickname and the course-table maps between screens. None of these values
 * is saved anywhere by this class, so they last only as long as the process.
 */
package com.torbeno.zhaowj.application;

import java.util.Map;
import java.util.TreeMap;

import android.app.Application;

/**
 * The app's Application: a handle to the running instance, the chat account of the last login,
 * and the course-table choices that screens pass to each other.
 */
public class ZhaoWjApplication extends Application {
	private static ZhaoWjApplication instance;

	/** The user's nickname for the chat service; empty until known. */
	public static String currentUserNick = "";

	/**
	 * Class times picked on a course table, keyed by the slot's date and time, with the picked
	 * length (e.g. "2课时") as value. Sorted by key, so the joined "key:value" list the course-table
	 * screens return runs from the earliest slot.
	 */
	public static Map<String, String> CourseTableMap = new TreeMap<String, String>();

	/** Class times of the demand or pin being viewed ("... HH:00" keys), sorted by key. */
	public static Map<String, String> CourseTableDetailMap = new TreeMap<String, String>();

	/** The slots of a teacher's arrangement; only the keys are used. */
	public static Map<String, String> CourseTableArrangeMap = new TreeMap<String, String>();

	private String userName;
	private String password;

	/** The running application; set when it is created. */
	public static ZhaoWjApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here rather than in a constructor, so getInstance returns null to any code that runs
		// before the application's onCreate.
		instance = this;
	}

	/** Chat account name of the last successful login. */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** Chat password of the last successful login. */
	public void setPassword(String password) {
		this.password = password;
	}
}
