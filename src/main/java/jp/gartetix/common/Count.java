package jp.gartetix.common;

/**
 * 頻出語を管理するクラスです．
 * @param <K> 出現頻度を計測する項目の型
 */
public class Count<K> {

	/** 出現頻度を計測する項目． */
	public K key;

	/** 引数keyで与えた項目の出現回数． */
	public double count;
}
