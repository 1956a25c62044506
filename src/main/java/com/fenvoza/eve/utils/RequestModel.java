/*
 * Callback that receives a single parsed result object of type T.
 */
package com.fenvoza.eve.utils;

/**
 * 请求完成时设置数据，当为model时
 */
public   interface RequestModel<T> {

	public void finished(T model);
}
