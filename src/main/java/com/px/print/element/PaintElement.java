package com.px.print.element;

import unnamed.CanvasPainter;

/**
 * 画布接口
 */
public interface PaintElement {
	/**
	 * 获取该绘制元素宽度
	 * 
	 * @return 绘制元素宽度
	 */
	public int getWidth();

	/**
	 * 绘制方法
	 * 
	 * @param canvas 画布
	 * @param widthLimit 宽度限制
	 * @param lineMaxHeight 行最大高度
	 */
	public void paint(final CanvasPainter canvas, final int widthLimit, final int lineMaxHeight);
}
