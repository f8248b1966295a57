/*
 * Shares one Gson, built once in a static block to skip fields without @Expose, for turning
 * objects into JSON and back.
 */
package com.britelin.hscard.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 工具类
 */
public class MJsonUtil {
	public static GsonBuilder builder = new GsonBuilder();
	public static Gson gson = null;
	static {
		builder.excludeFieldsWithoutExposeAnnotation();
		gson = builder.create();
	}

	/**
	 * 对象转字串
	 */
	public static String ObjectToJsonString(Object obj)  {
		// Any conversion error is swallowed, and the caller gets an empty string.
		String backrstr = "";
		try {
			backrstr = gson.toJson(obj);

		} catch (Exception e) {
		}
		return backrstr;
	}

	/**
	 * 字串转对象
	 */
	public static Object JsonStringToObject(String strjson, Class<?> Entity) {
		return gson.fromJson(strjson, Entity);
	}

}
