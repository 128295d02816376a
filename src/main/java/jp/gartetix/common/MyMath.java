package jp.gartetix.common;

import java.awt.Point;
import java.util.Arrays;

/**
 * よく使う計算を便利にしたクラスです．
 */

public class MyMath
{

    /**  
     * 直線と点との間の距離を返します．
     * 
     * @param begin
     *            線分の始点
     * @param end
     *            線分の終点
     * @param point
     *            測定したい点
     * @return
     *            測定したい点と直線の距離
     */
    public static double distanceBetweenLineAndPoint(Point begin, Point end, Point point)
    {
	// This is the distance to the infinite line through begin and end, not to the segment. For
	// example, begin (0,0), end (2,0) and point (1,3) give a=0, b=2, c=0, so the result is 6/2 =
	// 3. Equal begin and end give NaN.
	double a, b, c;
	a = begin.y - end.y;
	b = end.x - begin.x;
	c = end.y * begin.x - begin.y * end.x;
	return (Math.abs(a * point.x + b * point.y + c) / Math.sqrt(a * a + b * b));
    }

    /**
     * a <= value <= bかを判定します． 
     * 
     * @param value
     *            対象値
     * @param a
     *            最小値
     * @param b
     *            最大値
     * @return
     *         最大値と最小値以上のときtrue <br>
     *         最大値か最小値より大きい or 小さいときfalse
     */
    public static boolean inRangeEq(int value, int a, int b)
    {
	// Both bounds are inclusive. If a > b, the result is always false.
	return (value <= b) && (value >= a);
    }

    /***
     * 値が範囲内に含まれているか調べる．(範囲の境界を含まない)
     * 
     * @param value
     *            対象となる値
     * @param a
     *            範囲の始点
     * @param b
     *            範囲の終点
     * @return aとbの間ならtrue
     */
    public static boolean inRange(double value, double a, double b)
    {
	return value < b && value > a;
    }

    /***
     * 値が範囲内に含まれているか調べる(範囲の境界を含まない)
     * nullの値は考慮されない
     * 
     * @param value
     *            数値
     * @param a
     *            範囲の始点
     * @param b
     *            終点
     * @return aとbの間にvalueがあるとき，true
     */
    public static boolean inRangeObj(Number value, Number a, Number b) {
	// A null bound leaves that side open. A null value throws.
	return (b == null || value.doubleValue() < b.doubleValue())
		&& (a == null || value.doubleValue() > a.doubleValue());
    }

    /**
     * 配列の中から最小値を取得します．
     * 引数に配列が渡された場合，それを修飾による更新をします．
     * @param a 最小値を求める数値の列
     * @return 入力された数値の列の中で最小ものを返します．
     */
    public static double min(double... a) {
	// Sorts the caller's array in place. An empty argument throws ArrayIndexOutOfBoundsException.
	Arrays.sort(a);
	return a[0];
    }

    /**
     * 配列の中から最大値を取得します．
     * 引数に配列が渡された場合，それを修飾による更新をします．
     * @param a 最大値を求める数値の列
     * @return 入力された数値の列の中で最大ものを返します．
     */
    public static double max(double... a) {
	// Arrays.sort puts NaN last, so any NaN in the input is returned.
	Arrays.sort(a);
	return a[a.length - 1];
    }

    /**
     * 引数の平均値を求めます．
     * @param a 平均値を求める数値の列
     * @return 入力された数値の列の中で平均値を返します．
     */
    public static double average(Number... a){
	double sum=0;
	for(Number n:a){
	    sum+=n.doubleValue();
	}
	// With no arguments this is 0/0, which gives NaN.
	return sum/a.length;
    }

    /**
     * 数学的に正しい切り上げ処理を行います．
     * 
     * @param raise
     *            対象値
     * @return 切り上げた数値をintに変換したもの
     */
    public static int raiaseToUnit(double raise) {
	// Rounds up: 2.1 gives 3, 2.0 gives 2, and -1.5 gives -1, because the cast truncates toward
	// zero.
	return (int) raise
		+ (raise - (int) raise > 0D ? 1 : 0);
    }

    public static void main(String[] args)
    {
	System.out.println(max(1,2,3,4));
    }

}
