package com.pingan.shakepay.activity.collection;

import java.util.List;

/**
 * All methods are called on the thread of the handler given to start.
 */
public interface CollectionCallback {
	public abstract void onTimeout();
	// 收集到收款人
	void onPayeesFound(List payees);
	// 返回最终结果
	void onSearchEnded(boolean hasError);

	/**
	 * A repeated send succeeded while the search is still running.
	 */
	void onWaiting();
}
