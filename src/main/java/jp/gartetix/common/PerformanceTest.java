/*
 * Runs the abstract test tryCount times from the constructor, passing tryCount each time, and
 * prints the elapsed milliseconds.
 */
package jp.gartetix.common;

public abstract class PerformanceTest {

	public PerformanceTest(int tryCount) {
		long before = System.currentTimeMillis();
		for (int i = 0; i < tryCount; i++) {
			test(tryCount);
		}
		System.out.println("Time passed:" + (System.currentTimeMillis() - before));
	}

	public abstract void test(int n);
}
