/*
 * Callback that receives a parsed list of results of type T.
 */
package com.fenvoza.eve.utils;

import java.util.List;

/**
 *请求完成时设置数据，当为数组时
 */
public  interface RequestArray<T> {
	public void finished(List<T> list);
}
