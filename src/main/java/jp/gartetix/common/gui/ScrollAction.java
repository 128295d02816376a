/*
 * Callback receiving a scroll's horizontal and vertical amounts as dx and dy.
 */
package jp.gartetix.common.gui;

/**
 * スクロールがあったときに呼び出されるインターフェース。
 * 
 */
public interface ScrollAction {
	void scrollPerformed(int dx, int dy);
}
