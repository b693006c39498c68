/*
 * Exit callback; BMAdManager calls it instead of killing its process.
 */
package com.ralnoren.ads;

public interface IGodListener {
	/**
	 * 退出接口
	 */
	public void onExit();

}
