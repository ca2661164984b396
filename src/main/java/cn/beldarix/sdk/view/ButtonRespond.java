/*
 * Callback pair that ButtonDialogBinding invokes after cancelling itself on a button tap.
 */
package cn.beldarix.sdk.view;

public interface ButtonRespond {
	/**
	 * 左按钮被点击的回调事件
	 */
	public void buttonLeftRespond();

	/**
	 * 右按钮被点击的回调事件
	 */
	public void buttonRightRespond();

}
