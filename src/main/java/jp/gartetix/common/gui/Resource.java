/*
 * Loads resource files stored beside this class in its classpath package, text as UTF-8 strings
 * and images as BufferedImage. CSS is read when the class is first initialized. A read failure
 * prints the file name and a stack trace and yields an empty string or null instead of throwing.
 */
package jp.gartetix.common.gui;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;

import javax.imageio.ImageIO;

/**
 * guiパッケージ内にあるリソースファイルを読み込むクラス。 他のクラスからstaticに呼び出して読み込んで下さい。
 * 命名規約はstatic変数として扱いたい変数名 = filename.toUpperCase()です。
 * 
 */
public class Resource {
    /**
     * The class name with dots turned into slashes and the simple name removed gives
     * "/jp/gartetix/common/gui/". It must be declared before CSS, whose initializer uses it.
     */
    private static final String PACKAGE = "/"
            + Resource.class.getName().replaceAll("\\.", "/").replaceAll(Resource.class.getSimpleName(), "");

    /**
     * クラスの初期化時にCSSファイルを読み込みます。
     *
     */
    public static String CSS = loadText("style.css");

    /**
     * フィールド名からファイル名を読み込みBufferedImageとして設定します。
     * 
     */
    private static void loadDeclaredImages() {
        // Fills each BufferedImage field with the PNG named by the lower-cased field name, e.g. a
        // field ICON receives icon.png.
        for (Field f : Resource.class.getDeclaredFields()) {
            try {
                if (f.getType() == BufferedImage.class) {
                    f.setAccessible(true);
                    f.set(null, loadImage(f.getName().toLowerCase() + ".png"));
                }

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static String loadText(String fileName) {
        try {
            // Each line is appended with "\n", so the result ends with a newline even when the
            // file does not.
            BufferedReader reader = new BufferedReader(new InputStreamReader(Resource.class.getResourceAsStream(
                    PACKAGE + fileName), Charset.forName("UTF-8")));
            StringBuilder string = new StringBuilder();
            String buf;
            while ((buf = reader.readLine()) != null)
                string.append(buf).append("\n");
            reader.close();
            return string.toString();
        } catch (IOException ex) {
            System.err.println(fileName);
            ex.printStackTrace();
            return "";
        }
    }

    private static BufferedImage loadImage(String fileName) {
        try {
            // Returns null on a read error, so a field set from it stays null.
            return ImageIO.read(Resource.class.getResource(PACKAGE + fileName));
        } catch (IOException ex) {
            System.err.println(fileName);
            ex.printStackTrace();
            return null;
        }
    }

}
