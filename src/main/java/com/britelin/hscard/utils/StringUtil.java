package com.britelin.hscard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串及输入框工具类
 * 搜索历史保存在 SharedPreferences 中，为一个逗号分隔的字符串，旧的在前。
 */
public class StringUtil {

	/**
	 * null 或 "" 返回 true（不做 trim）
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 一键清空输入框；autoHide 为 true 时，输入框有内容才显示清空按钮
	 */
	public static void addOneClickClearInput(final EditText editText,
			final Button clearBtn, final boolean autoHide) {
		clearBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});
		if (!autoHide) {
			clearBtn.setVisibility(View.VISIBLE);
			return;
		}
		clearBtn.setVisibility(editText.getText().length() > 0 ? View.VISIBLE
				: View.GONE);
		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * 为输入框设置历史记录提示；showAll 为 true 时点击输入框显示全部历史
	 */
	public static void initHistorySave(final Context context,
			final String prefName, final String key,
			final AutoCompleteTextView autoText, Button clearBtn,
			boolean showAll) {
		setHistoryAdapter(context, autoText, readHistory(context, prefName, key));
		autoText.setThreshold(1);
		if (showAll) {
			autoText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!readHistory(context, prefName, key).isEmpty()) {
						autoText.showDropDown();
					}
				}
			});
		}
	}

	/**
	 * 保存输入框内容到历史记录（不重复，追加在末尾），并刷新提示
	 */
	public static void saveHistoryAndUpdateAutoCompleate(Context context,
			String prefName, String key, AutoCompleteTextView autoText) {
		String text = autoText.getText().toString().trim();
		List<String> history = readHistory(context, prefName, key);
		if (text.length() > 0 && !history.contains(text)) {
			history.add(text);
			SharedPreferences sp = context.getSharedPreferences(prefName,
					Context.MODE_PRIVATE);
			sp.edit().putString(key, TextUtils.join(",", history)).commit();
		}
		setHistoryAdapter(context, autoText, history);
	}

	/**
	 * 取最新的五条（数组末尾五条，倒序，新的在前）
	 */
	public static String[] returnStringArrayNewFiveList(String[] list) {
		if (list == null) {
			return new String[0];
		}
		int count = Math.min(5, list.length);
		String[] newList = new String[count];
		for (int i = 0; i < count; i++) {
			newList[i] = list[list.length - 1 - i];
		}
		return newList;
	}

	private static List<String> readHistory(Context context, String prefName,
			String key) {
		SharedPreferences sp = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		String history = sp.getString(key, "");
		List<String> list = new ArrayList<String>();
		if (!isNullOrEmpty(history)) {
			for (String name : history.split(",")) {
				if (name.length() > 0) {
					list.add(name);
				}
			}
		}
		return list;
	}

	private static void setHistoryAdapter(Context context,
			AutoCompleteTextView autoText, List<String> history) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, history);
		autoText.setAdapter(adapter);
	}
}
