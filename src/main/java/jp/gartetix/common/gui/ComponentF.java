/*
 * Static helpers that build preconfigured Swing components: labelled option dialogs, horizontal
 * box panels, buttons, labels, check boxes, spinners, menu items and scroll panes. Images are read
 * through the system class loader from files beside this class, can be grayed, and are then
 * scaled. The prev, next and home images are loaded once at class initialization, and every button
 * those factories make shares them. Many factories set the action command to the visible text and
 * a vertical alignment of 0.5, so components line up in horizontal BoxLayout rows.
 */
package jp.gartetix.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

public abstract class ComponentF {
	private static ClassLoader loader = ClassLoader.getSystemClassLoader();
	/**
	 * Package path with a trailing slash, e.g. "jp/gartetix/common/gui/". Image names are
	 * resolved against it.
	 */
	private static String PLACEMENT = ComponentF.class.getName().replaceAll("\\.", "/").replaceAll(ComponentF.class.getSimpleName(), "");

	public static void main(String[] args) {
		// Demonstration that shows a dialog with a text field and a spinner, in the map's
		// insertion order.
		UIInitializer.init("Windows");
		Map<String, JComponent> map = new LinkedHashMap<String, JComponent>();
		JTextField field = new JTextField();
		field.setPreferredSize(new Dimension(30, 20));
		map.put("テスト", field);
		map.put("Test", new JSpinner(new SpinnerListModel(new Object[] { "A", "B", "C", "D", "E" })));
		ComponentF.showComponentsDialog(null, "Test", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, new String[]{"Yes", "No", "Cancel"}, "Yes", map);
	}

	/**
	 * JComponentを並べたダイアログを表示する。
	 * 
	 * @param parentComponent showOptionDialogの第一引数
	 * @param title showOptionDialogの第二引数
	 * @param optionType showOptionDialogの第三引数
	 * @param messageType showOptionDialogの第四引数
	 * @param icon showOptionDialogの第5引数
	 * @param options showOptionDialogの第6引数
	 * @param initialValue showOptionDialogの第7引数
	 * @param components 表示するコンポーネントと名前のマップ
	 * @return showOptionDialogの戻り値
	 */
	public static int showComponentsDialog(Component parentComponent, String title, int optionType, int messageType, Icon icon, Object[] options, Object initialValue, Map<String, JComponent> components) {
		// Each map entry becomes one left-aligned horizontal row made of a name label, a 5-pixel
		// gap and the component; JOptionPane stacks the elements of an array message vertically,
		// in the map's key order.
		Object[] optionMessage = new Object[components.size()];
		int i = 0;
		for (String key : components.keySet()) {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(new JLabel(key));
			panel.add(Box.createHorizontalStrut(5));
			panel.add(components.get(key));
			panel.setAlignmentX(0);
			optionMessage[i++] = panel;
		}
		// With non-null options, returns the index of the chosen option, or
		// JOptionPane.CLOSED_OPTION when the dialog is closed without a choice.
		return JOptionPane.showOptionDialog(parentComponent, optionMessage, title, optionType, messageType, icon, options, initialValue);
	}
	
	public static JPanel panelMaker() {
		// Transparent, lays its children out left to right, and has alignmentX 0 for left
		// alignment.
		JPanel buf = new JPanel();
		buf.setOpaque(false);
		buf.setLayout(new BoxLayout(buf, BoxLayout.X_AXIS));
		buf.setAlignmentX(0);
		
		return buf;
	}
	/**
	 * 上側と下側合わせて一枚のパネルにする
	 * @param up 上側のパネル
	 * @param down 下側のパネル
	 * @return 結合後のパネル
	 */
	public static JPanel joinUpAndDown(JComponent up, JComponent down){
		JPanel p = new JPanel(new BorderLayout());
		p.add(up, BorderLayout.NORTH);
		// Only the lower component is wrapped in a scroll pane; it fills the CENTER area, while
		// the upper one keeps its preferred height at NORTH.
		p.add(ComponentF.createScroll(down), BorderLayout.CENTER);
		return p;
	}
	
	public static JButton createBtn(String text, ActionListener action) {
		JButton btn = new JButton(text);
		// The action command equals the button text, so one shared listener can tell buttons apart
		// by getActionCommand.
		btn.setActionCommand(text);
		btn.setAlignmentY(0.5f);
		btn.addActionListener(action);
		return btn;
	}
	public static JButton createBtn(String text, Icon icon, ActionListener action) {
		JButton btn = new JButton(text);
		btn.setActionCommand(text);
		btn.setIcon(icon);
		btn.setAlignmentY(0.5f);
		btn.addActionListener(action);
		return btn;
	}

	/**
	 * @param text ボタンのテキスト
	 * @param action ボタンのリスナ
	 * @return 作成したボタン
	 */
	public static JButton createBtnL(String text, ActionListener action) {
		// Builds the same button as the two-argument createBtn.
		JButton btn = new JButton(text);
		btn.setActionCommand(text);
		btn.setAlignmentY(0.5f);
		btn.addActionListener(action);
		return btn;
	}
	
	/**
	 * Each button image is loaded once in colour and once as a grayed copy for the disabled state,
	 * both scaled to 16×16 pixels.
	 */
	private static Icon icon = createImageIcon("prev.png", 16, 16, true);
	private static Icon iconPressed = createImageIcon("prevPressed.png", 16, 16, true);
	private static Icon iconRollOver = createImageIcon("prevRollOver.png", 16, 16, true);
	private static Icon iconDisabled = createImageIcon("prev.png", 16, 16, false);
	private static Icon iconN = createImageIcon("next.png", 16, 16, true);
	private static Icon iconNPressed = createImageIcon("nextPressed.png", 16, 16, true);
	private static Icon iconNRollOver = createImageIcon("nextRollOver.png", 16, 16, true);
	private static Icon iconNDisabled = createImageIcon("next.png", 16, 16, false);
	private static Icon home = createImageIcon("home.png", 16, 16, true);
	private static Icon homePressed = createImageIcon("homePressed.png", 16, 16, true);
	private static Icon homeRollOver = createImageIcon("homeRollOver.png", 16, 16, true);
	private static Icon homeDisabled = createImageIcon("home.png", 16, 16, false);
	public static Icon createImageIcon(String name, int w, int h, boolean enable) {
		Image img = getImage(name);
		// Graying happens before scaling, and the scaling uses area averaging.
		if (!enable) {
			img = grayImage(img);
		}
		img = img.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING);
		return new ImageIcon(img);
	}
	public static Image scaleImage(Image img, int w, int h) {
		// The target has no alpha channel, so transparent parts of img come out as the new image's
		// initial black.
		BufferedImage bImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = bImg.createGraphics();
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		return bImg;
	}
	public static Icon createImageIcon(Image img) {
		return new ImageIcon(img);
	}
	public static Icon createImageIcon(String name) {
		return createImageIcon(getImage(name));
	}
	public static Image getImage(String name) {
		try {
			// A missing resource gives a null URL, which ImageIO.read rejects. That case and
			// unreadable data both end up returning null. ImageIO.read closes the stream it opens.
			return ImageIO.read(loader.getResource(PLACEMENT + name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static Image grayImage(Image img) {
		// Width and height -1 grab the whole image; false keeps the pixels in the image's own
		// color model.
		PixelGrabber pixelGrabber = new PixelGrabber(img, 0, 0, -1, -1, false);
		try {
			pixelGrabber.grabPixels();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ColorModel cm = pixelGrabber.getColorModel();
		int w = pixelGrabber.getWidth();
		int h = pixelGrabber.getHeight();
		// The raster is built from the grabbed color model, so setDataElements accepts the grabbed
		// pixel array as it is.
		WritableRaster raster = cm.createCompatibleWritableRaster(w, h);
		BufferedImage bimg = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable<Object, Object>());
		bimg.getRaster().setDataElements(0, 0, w, h, pixelGrabber.getPixels());
		// Converting into CS_GRAY with a null destination makes the filter create a new grayscale
		// image.
		ColorConvertOp colorConvert = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		bimg = colorConvert.filter(bimg, null);
		return bimg;
	}

	/**
	 * 前に戻るボタンの新規作成
	 * 
	 * @return 前に戻るボタン
	 */
	public static JButton prevButton() {
		JButton btn = new JButton();
		btn.setIcon(icon);
		// Without a border or content fill only the icon is painted; setSize only matters where no
		// layout manager resizes the button.
		btn.setBorderPainted(false);
		btn.setContentAreaFilled(false);
		btn.setPressedIcon(iconPressed);
		btn.setRolloverIcon(iconRollOver);
		btn.setDisabledIcon(iconDisabled);
		btn.setSize(16, 16);
		return btn;
	}
	/**
	 * 次に進むボタンの新規作成
	 * 
	 * @return 次に進むボタン
	 */
	public static JButton nextButton() {
		JButton btn = new JButton();
		btn.setIcon(iconN);
		btn.setBorderPainted(false);
		btn.setContentAreaFilled(false);
		btn.setPressedIcon(iconNPressed);
		btn.setRolloverIcon(iconNRollOver);
		btn.setDisabledIcon(iconNDisabled);
		btn.setSize(16, 16);
		return btn;
	}
	/**
	 * ホームボタンの新規作成
	 * 
	 * @return ホームボタン
	 */
	public static JButton homeButton() {
		JButton btn = new JButton();
		btn.setIcon(home);
		btn.setBorderPainted(false);
		btn.setContentAreaFilled(false);
		btn.setPressedIcon(homePressed);
		btn.setRolloverIcon(homeRollOver);
		btn.setDisabledIcon(homeDisabled);
		btn.setSize(16, 16);
		return btn;
	}

	public static JScrollPane createScroll(JComponent pan) {
		JScrollPane p = new JScrollPane(pan);
		// Each unit scroll step moves 10 pixels.
		p.getVerticalScrollBar().setUnitIncrement(10);
		p.getHorizontalScrollBar().setUnitIncrement(10);
		p.setAlignmentX(0);
		return p;
	}

	public static JRadioButton createRadioBtn(String text, ButtonGroup bg, JComponent parent, ActionListener action) {
		JRadioButton btn = new JRadioButton(text);
		btn.setActionCommand(text);
		btn.addActionListener(action);
		// Takes the parent's background and drops the border so it blends into the panel; adding
		// it to bg makes it mutually exclusive with the group's other buttons.
		btn.setBackground(parent.getBackground());
		btn.setAlignmentY(0.5f);
		btn.setBorder(null);
		bg.add(btn);
		return btn;
	}

	public static JLabel createLabel(String text, Icon icon) {
		JLabel label = new JLabel(text);
		if (icon != null)
			label.setIcon(icon);
		label.setAlignmentX(0);
		label.setAlignmentY(0.5f);
		return label;
	}

	public static JLabel createLabelL(String text, Icon icon) {
		JLabel label = new JLabel(text);
		if (icon != null)
			label.setIcon(icon);
		label.setAlignmentX(0);
		// Differs from createLabel only by setting the UIConst.P16 font.
		label.setFont(UIConst.P16);
		label.setAlignmentY(0.5f);
		return label;
	}

	public static JCheckBox createChk(String text, JComponent parent, ActionListener action) {
		JCheckBox btn = new JCheckBox(text);
		btn.setActionCommand(text);
		btn.setAlignmentY(0.5f);
		btn.addActionListener(action);
		btn.setBackground(parent.getBackground());
		btn.setBorder(null);
		return btn;
	}

	public static JSpinner createSpin(String name, int defo, int min, int max, int inc, JComponent parent) {
		JSpinner spn = new JSpinner(new SpinnerNumberModel(defo, min, max, inc));
		// A SpinnerNumberModel makes JSpinner create a NumberEditor, which is why this cast holds.
		JSpinner.NumberEditor jsn = (JSpinner.NumberEditor) spn.getEditor();
		jsn.getTextField().setBackground(parent.getBackground());
		// Capping the maximum at the preferred size keeps BoxLayout from stretching the spinner;
		// the name lets callers find it through getName.
		spn.setMaximumSize(spn.getPreferredSize());
		spn.setName(name);
		return spn;
	}

	public static JButton createBtn(String text, String tips,
			ActionListener action) {
		JButton btn = new JButton(text);
		btn.setActionCommand(text);
		btn.setToolTipText(tips);
		btn.setAlignmentY(0.5f);
		btn.addActionListener(action);
		return btn;
	}
	public static JMenuItem createMenuItem(String text, ActionListener action) {
		JMenuItem menuitem = new JMenuItem(text);
		menuitem.setActionCommand(text);
		menuitem.addActionListener(action);
		return menuitem;
	}


}
