/*
 * Parses JSON text through one static Gson instance. parseJson accepts any target type, and
 * ConvertResponseEntity supplies the ResponseEntity<Object> type so callers need not build a
 * TypeToken themselves.
 */
package com.torbeno.zhaowj.util;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torbeno.zhaowj.entity.ResponseEntity;

/**
 * Turns the server's JSON replies into objects with one shared Gson, which uses the default
 * naming: JSON keys are the field names.
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * The type is usually a TypeToken's type, e.g. ResponseEntity&lt;XUserModel&gt;.
	 */
	public static <T> T parseJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * Reads a reply whose data is not needed, only its ok flag and info text.
	 */
	public static ResponseEntity<Object> ConvertResponseEntity(String json) {
		// The anonymous TypeToken subclass keeps the generic argument at runtime. With Object as
		// the data type, Gson reads the data part into plain maps, lists, strings, numbers or
		// booleans.
		return parseJson(json, new TypeToken<ResponseEntity<Object>>() {}.getType());
	}
}
