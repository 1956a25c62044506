/*
 * Holds a page counter and a page total, both starting at 1. Neither value is checked against the
 * other, and the page is not kept from going below 1.
 */
package com.fenvoza.eve.utils;

/**
 * 分页列表的页码管理：当前页从1开始，总页数由列表请求的返回设置
 */
public class PageControl {
	private int page = 1;
	private int totalPage = 1;

	public int getPage() {
		return page;
	}

	/**
	 * 下一页
	 */
	public void plusPage() {
		page++;
	}

	/**
	 * 上一页
	 */
	public void reducePage() {
		page--;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
