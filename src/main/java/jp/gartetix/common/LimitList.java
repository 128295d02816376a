/*
 * A list capped at the size given to the constructor; once full, each new element evicts the
 * oldest.
 */
package jp.gartetix.common;

import java.util.ArrayList;

/**
 * サイズの最大値が決まっているリスト．最大値を超えると先頭の要素が削除される．
 * 同じ要素をもつオブジェクトを追加しようとすると，既に存在する要素は，最後に移動する
 */
public class LimitList<T> extends ArrayList<T>{

    private int limit;

    {
	limit = 10;
    }

    public LimitList(int limit){
	this.limit = limit;
    }

    @Override
    public boolean add(T e) {
	// An element already present moves to the end and add returns false; with [a, b, c], adding a
	// gives [b, c, a].
	if(contains(e)){
	    remove(e);
	    add(size(),e);
	    return false;
	}
	if (size() == limit)
	    remove(0);
	return super.add(e);
    }
}
