package jp.gartetix.common;

import java.util.HashMap;

/**
 * Package-private, so it is visible only inside jp.gartetix.common.
 */
class test {
  HashMap<Integer, Boolean> map=new HashMap<>();
}
