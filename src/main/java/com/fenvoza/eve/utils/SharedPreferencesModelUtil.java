/*
 * Stores objects as fastjson strings in a named private SharedPreferences file, one entry per key,
 * and reads them back into a given class. The caller chooses the file name on each call, so save,
 * get, delete and clear must use the same name to see the same data. clear(Class) uses the class's
 * fully qualified name as the file name.
 */
package com.fenvoza.eve.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  储存model通过fastjson的SharedPreferences工具类
 */

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesModelUtil{  

    
	private Context context;
	public SharedPreferencesModelUtil(Context context) {
		this.context = context;
	}

	

	/**
	 * 储存序列化的key-value
	 * @param key
	 * @param model
	 * @param <T>
	 */
	public final <T> void save(Object key, T model,String name){
		// A null model throws instead of storing anything; a null key fails at key.toString().
		if(model==null){
			throw new NullPointerException("model对象为空，放弃保存！");
		}else{
			SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key.toString(),JSON.toJSONString(model));
			// commit writes synchronously, so the value is on disk when save returns.
			editor.commit();
		}
	}


	/**
	 *获取一个key获取反序列化的model
	 * @param key
	 * @param <T>
	 */
	public  final <T> T get(Object key,Class<T> tClass,String name){
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key parses "{}" into a new instance with default field values, so absent data
		// does not come back as null.
		return JSON.parseObject((preferences.getString(key.toString(),"{}")),tClass) ;
	}


	/**
	 * 获取全部反序列化的model列表
	 * @param <T>
	 */
	public final <T> List<T> get(Class<T> tClass,String name){
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		List<T> list = new ArrayList<T>();
		// Every entry in the file is parsed as tClass, so the file must hold only that type, and
		// the list order need not match the save order.
		for (Map.Entry<String,?> entity : getMap(preferences).entrySet()) {
			list.add(JSON.parseObject(entity.getValue().toString(),tClass));
		}
		return list;
	}


	/**
	 *删除key
	 * @param key
	 */
	 public final  void delete(Object key,Class c,String name){
		 SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor = preferences.edit();
		 editor.remove(key.toString());
		 editor.commit();
	 }


	/**
	 * 清除所有map
	 * @param c
	 */
	public final void clear(Class c){
		clear(c.getName());
	}


	/**
	 * 清除所有map
	 * @param SharedPreferencesName
	 */
	public final void clear(String SharedPreferencesName) {
		SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}




	/**
	 * 提出map
	 * @param preferences
	 * @return
	 */
	private Map<String, ?> getMap(SharedPreferences preferences){
		Map<String, ?> map =preferences.getAll();
		// The check guarantees that get always loops over a non-null map.
		if(map==null||map.size()<=0){
			return new HashMap<>();
		}
		return map;
	}






}
