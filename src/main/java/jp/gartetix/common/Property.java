package jp.gartetix.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

/**
 * プロパティーを取得するためのクラス Property名を元にdouble,int,booleanの値を出力することが出来ます
 */
public class Property {

	private Property() {
	}

	/**
	 * Shared by the whole program; every static method reads or writes this one instance.
	 */
	private static Properties prop;
	static {
		prop = new Properties();
	}

	public static Set<String> propertyKeys() {
		return prop.stringPropertyNames();
	}

	/**
	 * Reads the XML properties format and adds to the existing entries without clearing them. A
	 * missing or malformed file throws.
	 */
	public static void load(String location) throws IOException {
		FileInputStream in = new FileInputStream(location);
		try {
			prop.loadFromXML(in);
		} finally {
			in.close();
		}
	}

	public static void load(File f) throws IOException {
		load(f.getAbsolutePath());
	}

	public static void store(String location, String header) throws IOException {
		FileOutputStream out = new FileOutputStream(location);
		// Writes all current entries in the XML form that load reads. The file is closed also
		// when writing fails.
		try {
			prop.storeToXML(out, header);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * プロパティーに文字列の設定を保存します
	 * 
	 * @param key
	 *            キー値
	 * @param text
	 *            文字列
	 */
	public static void set(String key, String text) {
		prop.setProperty(key, text);
	}

	/**
	 * プロパティーに数値の設定を保存します．数値は内部で文字列に変換されます．
	 * 
	 * @param key
	 *            キー値
	 * @param figure
	 *            整数
	 * @see Property#set(String,double)
	 */
	public static void set(String key, int figure) {
		// Values are stored as text, so any key can later be read with any getter.
		prop.setProperty(key, figure + "");
	}

	/**
	 * プロパティーに論理値の設定を保存します．論理値は内部で文字列に変換されます．
	 * 
	 * @param key
	 *            キー値
	 * @param bool
	 *            真偽値
	 */
	public static void set(String key, boolean bool) {
		prop.setProperty(key, bool + "");
	}

	/**
	 * プロパティーに小数値の設定を保存します．数値は内部で文字列に変換されます．
	 * 
	 * @param key
	 *            キー値
	 * @param figure
	 *            小数値
	 * @see Property#set(String,int)
	 */
	public static void set(String key, double figure) {
		// Stored in Double's string form, so 3.0 becomes "3.0". getInt cannot parse that and
		// returns its default.
		prop.setProperty(key, figure + "");
	}

	/**
	 * プロパティーから論理値を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @return 取得した論理値<br>
	 *         キー値に該当する要素が存在しない場合false
	 */
	public static boolean getBool(String key) {
		try {
			// Only "true", ignoring case, gives true; any other value or a missing key gives
			// false.
			return Boolean.parseBoolean(prop.getProperty(key));
		} catch (NullPointerException np) {
			return false;
		}
	}

	/**
	 * プロパティーから論理値を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @param defaultV
	 *            デフォルトの論理値
	 * @return 取得した論理値<br>
	 *         キー値に該当する要素が存在しない場合デフォルトの論理値
	 */
	public static boolean getBool(String key, boolean defaultV) {
		try {
			String value = prop.getProperty(key);
			return value == null ? defaultV : Boolean.parseBoolean(value);
		} catch (NullPointerException np) {
			return defaultV;
		}
	}

	/**
	 * プロパティーから文字列を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @return 文字列<br>
	 *         キー値に該当する要素が存在しない場合""
	 */
	public static String getStr(String key) {
		try {
			// A missing key makes getProperty return null, and the dereference lands in the catch.
			return prop.getProperty(key).toString();
		} catch (NullPointerException np) {
		}
		return "";
	}

	/**
	 * プロパティーから文字列を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @param defaultS
	 *            デフォルト文字列
	 * @return 文字列<br>
	 *         キー値に該当する要素が存在しない場合defaultS
	 */
	public static String getStr(String key, String defaultS) {
		try {
			return prop.getProperty(key).toString();
		} catch (NullPointerException np) {
			return defaultS;
		}
	}

	/**
	 * プロパティーから整数を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @return 取得した整数値<br>
	 *         キー値に該当する要素が存在しない場合0
	 */

	public static int getInt(String key) {
		try {
			// A missing key and unparseable text, including text with surrounding spaces, both
			// give 0.
			return Integer.parseInt(prop.getProperty(key));
		} catch (NumberFormatException e) {
		} catch (NullPointerException np) {
		}
		return 0;
	}

	/**
	 * プロパティーから整数を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @param defaultV
	 *            デフォルト整数値
	 * @return 取得した整数値<br>
	 *         キー値に該当する要素が存在しない場合defaultV
	 */
	public static int getInt(String key, int defaultV) {
		try {
			return Integer.parseInt(prop.getProperty(key));
		} catch (NumberFormatException e) {
		} catch (NullPointerException np) {
		}
		return defaultV;
	}

	/**
	 * プロパティーから小数値を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @param defaultV
	 *            デフォルトの小数値
	 * @return 取得した小数値<br>
	 *         キー値に該当する要素が存在しない場合defaultV
	 */
	public static double getDouble(String key, double defaultV) {
		try {
			// Double.parseDouble trims whitespace, so " 1.5 " parses here, while getInt would
			// reject the same kind of padding.
			return Double.parseDouble(prop.getProperty(key));
		} catch (NumberFormatException e) {
		} catch (NullPointerException np) {
		}
		return defaultV;
	}

	/**
	 * プロパティーから小数値を取得します．
	 * 
	 * @param key
	 *            キー値
	 * @return 取得した小数値<br>
	 *         キー値に該当する要素が存在しない場合0
	 */
	public static double getDouble(String key) {
		try {
			return Double.parseDouble(prop.getProperty(key));
		} catch (NumberFormatException e) {
		} catch (NullPointerException np) {
		}
		return 0;
	}

	/**
	 * キー値を持っている要素を削除します．
	 * 
	 * @param key
	 *            キー値
	 */
	public static void delete(String key) {
		// Removing a key that is not present does nothing.
		prop.remove(key);
	}

	/**
	 * プロパティーの内容をコマンドライン上に表示します．
	 */
	public static void show() {
		prop.list(System.out);
	}
}
