package com.fenvoza.eve.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvoza.eve.model.User;

import java.util.Map;
import java.util.Set;

/**
 * 操作SharedPreferences 文件工具类 name为文件名 int model为使用的文件模式
 * （Context.MODE_PRIVATE or Context.MODE_WORLD_READABLE or
 * Context.MODE_WORLD_WRITEABLE）
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreferencesUtil {
	/**
	 * One editor per instance is reused, so edits build up until the next commit.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sp;
	/**
	 * Default file; HttpUtils clears it after a failed 1038 request.
	 */
	private String name = "eve_config";
	private int mode = Context.MODE_PRIVATE;// 私有模式
	private User user;
	@SuppressLint("CommitPrefEdits")
	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	public SharedPreferencesUtil(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	/**
	 * 增加所有参数到 sharedPreferences 这里实现了object值得转换 确效率稍低
	 * 
	 * @param map
	 */
	public void add(Map<String, Object> map) {
		Set<String> set = map.keySet();
		for (String key : set) {
			Object object = map.get(key);
			// null is stored as an empty string. Types other than String, Integer and Boolean are
			// skipped silently.
			if (object == null) {
				object = "";
			}
			if (object instanceof String) {
				editor.putString(key, String.valueOf(object));
			} else if (object instanceof Integer) {
				try {
					int value = Integer.parseInt(object.toString());
					editor.putInt(key, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof Boolean) {
				boolean value = Boolean.valueOf(object.toString());
				editor.putBoolean(key, value);
			}
		}
		// All entries are written in one synchronous commit.
		editor.commit();
	}

	/**
	 * 删除所有 sharedPreferences 内的参数 并确认修改
	 * 
	 * @throws Exception
	 */
	public void deleteAll() throws Exception {
		editor.clear();
		editor.commit();
	}

	/**
	 * 根据 sharedPreferences 文件内 key 匹配并删除 值，并确认修改
	 * 
	 * @param key
	 */

	public void delete(String key) {
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 根据 key 获取 sharedPreferences 的所对应的值 若sharedPreferences 还未开启则返回空字符串
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key) {
		if (sp != null) {
			// A missing key returns "", the same as when sp is null.
			return sp.getString(key, "");
		}
		return "";
	}

	/**
	 * 根据 key， defaultValue获取 sharedPreferences 的所对应的值 若sharedPreferences
	 * 还未开启则返回defaultValue
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */

	public boolean getBoolean(String key, boolean defaultValue) {
		if (sp != null) {
			return sp.getBoolean(key, defaultValue);
		} else {
			return defaultValue;
		}
	}

	public SharedPreferences.Editor getEditor() {
		return editor;
	}

}
