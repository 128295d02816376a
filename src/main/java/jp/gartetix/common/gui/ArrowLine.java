/*
 * Builds Java2D paths for arrows: a straight line or a caller-supplied quadratic curve, plus a
 * closed triangular head at the end point. Both array-returning methods put the shaft first and
 * the head second, and both get the head from getArrowHead, which uses the two constants for its
 * barb length and angle.
 */
package jp.gartetix.common.gui;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;

public class ArrowLine {
	/**
	 * Barb length in user-space units; phi is the angle each barb makes with the shaft.
	 */
	static final int barb = 15;
	static final double phi = Math.toRadians(15);

	/**
	 * 矢印付き線分を取得する。
	 * 
	 * @param x1 始点のx座標
	 * @param y1 始点のy座標
	 * @param x2 終点のx座標
	 * @param y2 終点のy座標
	 * @return 矢印付き線分を構成するPathの配列 
	 */
	public static GeneralPath[] getLineArrow(double x1, double y1,
			double x2, double y2) {
		GeneralPath path = new GeneralPath(new Line2D.Double(x1, y1, x2, y2));
		return new GeneralPath[] {path, getArrowHead(x1, y1, x2, y2)};
	}
	/**
	 * 矢印の頭のgpを取得する。
	 * 
	 * @param x1 始点のx座標
	 * @param y1 始点のy座標
	 * @param x2 終点のx座標
	 * @param y2 終点のy座標
	 * @return 矢印の頭に相当するGeneralPath
	 */
	public static GeneralPath getArrowHead(double x1, double y1,
			double x2, double y2) {
		double ax1, ay1, ax2, ay2;

		// atan only gives angles in (-π/2, π/2), so it cannot tell which way the shaft points; the
		// x1 < x2 test picks the sign, and vertical shafts get their own branch because the
		// division is by zero there.
		double theta = Math.atan((y2 - y1) / (x2 - x1));
		// Barbs lie behind the tip at theta ± phi. Example: (0,0) to (100,0) gives theta 0 and
		// barbs near (85.51, -3.88) and (85.51, 3.88).
		if (x1 < x2) {
			ax1 = x2 - barb * Math.cos(theta + phi);
			ay1 = y2 - barb * Math.sin(theta + phi);
			ax2 = x2 - barb * Math.cos(theta - phi);
			ay2 = y2 - barb * Math.sin(theta - phi);
		} else if (x1 == x2) {
			// ud is -1 when the arrow points toward smaller y, so both barbs go to larger y behind
			// the tip; identical points also land here with ud 1.
			int ud = y1 > y2 ? -1 : 1;
			ax1 = x2 + barb * Math.sin(phi);
			ay1 = y2 - ud * barb * Math.cos(phi);
			ax2 = x2 - barb * Math.sin(phi);
			ay2 = ay1;
		} else {
			ax1 = x2 + barb * Math.cos(theta + phi);
			ay1 = y2 + barb * Math.sin(theta + phi);
			ax2 = x2 + barb * Math.cos(theta - phi);
			ay2 = y2 + barb * Math.sin(theta - phi);
		}

		GeneralPath arrow = new GeneralPath();
		arrow.moveTo(x2, y2);
		arrow.lineTo(ax1, ay1);
		arrow.lineTo(ax2, ay2);
		arrow.lineTo(x2, y2);
		return arrow;
	}

	public static GeneralPath[] getCurveArrow(double x1, double y1,
			double x2, double y2, final QuadCurve2D.Double curve) {
		// The head is aimed along the straight line from (x1,y1) to (x2,y2), not along the curve.
		GeneralPath path = new GeneralPath(curve); 
		return new GeneralPath[] {path, getArrowHead(x1, y1, x2, y2)};
	}
}
