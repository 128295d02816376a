/*
 * Opens a modal dialog for editing a block of text and hands back the edited text, or null when
 * the user leaves without saving. editText builds the dialog and blocks in setVisible until
 * closeActionPerformed disposes it. It then reads the canceled flag, which the two exit menu items
 * and the window-close confirmation set. init wires every menu item, toolbar button and popup
 * entry to a handler. The search and replace handlers share getPattern and getReplacement, which
 * turn the toolbar fields into a Pattern and a replacement string and keep a six-entry history for
 * each. Matches are shown by selecting them or by highlights that removeHighlights later clears,
 * and the window size, font and wrap setting are loaded from settings/configte.xml into prop and
 * written back on close.
 */
package jp.gartetix.common.gui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;

public class TextEditor extends JDialog {

	/**
	 * The constructor is private, so this is the way to get an editor; setVisible returns only
	 * after closeActionPerformed has disposed the dialog, and only then is the result read.
	 */
	public static String editText(Window parent, String content, String title){
		TextEditor editor = new TextEditor(content, title, parent);
		editor.setVisible(true);
		// canceled starts false; the exit item and a confirmed window close set it to true, and
		// save-and-close sets it back to false.
		if (editor.canceled)return null;
		return editor.textArea.getText();
		
	}
	
	/**
	 * Opens an empty editor with no owner and prints the returned text, or null when the edit was
	 * cancelled.
	 */
	public static void main(String[] args){
		System.out.println(TextEditor.editText(null, "", "Test"));
	}
	
    /**
     * The text is appended after init, so the document listener installed there sees the
     * insertion. Centring also runs after init has applied the saved window size, so placement
     * uses the final size. With a null parent the dialog is centred on the screen.
     */
    private TextEditor(String text, String title, Window parent) {
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        init();
        setAlwaysOnTop(true);
        this.textArea.append(text);
        setLocationRelativeTo(parent);
        
    }
    /**
     * Returns the current text, whether or not the edit will later be cancelled.
     */
    public String getText(){
    	return this.textArea.getText();
    }
    
    /**
     * Runs once from the constructor, before the text is set: it creates every component, installs
     * the undo manager and listeners on the text area's document, and then loads the saved
     * settings, in that order.
     */
    private void init(){
         scroll = new JScrollPane();
         textArea = new JTextArea();
         msg = new JPanel();
         searchTool = new JToolBar();
         searchToolClose = new JButton();
         searchField = new JComboBox<>();
         searchBtn = new JButton();
         searchOption = new JButton();
         jSeparator6 = new JToolBar.Separator();
         replaceField = new JComboBox<>();
         replaceBtn = new JButton();
         replaceOption = new JButton();
         jSeparator4 = new JToolBar.Separator();
         regexp = new JCheckBox();
         message = new JLabel();
         menu = new JMenuBar();
         jMenu2 = new JMenu();
         undo = new JMenuItem();
         redo = new JMenuItem();
         jSeparator1 = new JSeparator();
         copy = new JMenuItem();
         cut = new JMenuItem();
         paste = new JMenuItem();
         selectAll = new JMenuItem();
         lineDelete = new JMenuItem();
         jSeparator3 = new JSeparator();
         menuClearEmp = new JMenuItem();
         searchMenu = new JMenu();
         search = new JMenuItem();
         searchNext = new JMenuItem();
         searchBefore = new JMenuItem();
         toSelectedRow = new JMenuItem();
         config = new JMenu();
         wrapLineChk = new JCheckBoxMenuItem();
         font = new JMenuItem();

         // The title bar's close button then only fires windowClosing, whose handler below asks
         // for confirmation and disposes the dialog itself; answering No leaves it open.
         setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
         setAlwaysOnTop(true);

         textArea.setColumns(20);
         // Wrapping on by default matches wrapLineChk and the lineWrap field; loaded settings may
         // turn it off further down.
         textArea.setLineWrap(true);
         textArea.setRows(5);
         textArea.setDragEnabled(true);
         scroll.setViewportView(textArea);

         getContentPane().add(scroll, java.awt.BorderLayout.CENTER);

         msg.setLayout(new java.awt.BorderLayout());

         searchTool.setFloatable(false);
         searchTool.setRollover(true);
         searchTool.setName("検索・置換");

         // Icons come from the classpath; getResource returns null for an absent file and
         // ImageIcon(URL) cannot take null, so these images must be packaged with the class.
         searchToolClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/titech/valdes/sample_user/gui_util/smallBatu.png")));
         searchToolClose.setFocusable(false);
         searchToolClose.setHorizontalTextPosition(SwingConstants.CENTER);
         searchToolClose.setVerticalTextPosition(SwingConstants.BOTTOM);
         searchToolClose.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 searchToolCloseActionPerformed(evt);
             }
         });
         searchTool.add(searchToolClose);

         searchField.setEditable(true);
         // A small height cap with a very large width lets the toolbar stretch the field sideways
         // without making it taller.
         searchField.setMaximumSize(new java.awt.Dimension(32767, 18));
         // The editor fires once, on Enter only. The combo box itself also fires on each selection
         // change and when the field loses the focus with a new word, so it searches only while
         // its popup shows: a word picked from the list fires before the list closes.
         searchField.getEditor().addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 searchFieldActionPerformed(evt);
             }
         });
         searchField.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 if (searchField.isPopupVisible()) searchFieldActionPerformed(evt);
             }
         });
         searchTool.add(searchField);

         searchBtn.setText("検索");
         searchBtn.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 searchBtnActionPerformed(evt);
             }
         });
         searchTool.add(searchBtn);

         searchOption.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/titech/valdes/sample_user/gui_util/sankakuNormal.png")));
         searchOption.setBorderPainted(false);
         searchOption.setContentAreaFilled(false);
         searchOption.setFocusable(false);
         searchOption.setHorizontalTextPosition(SwingConstants.CENTER);
         // Pins the arrow button to 13 by 19 pixels inside the toolbar; replaceOption below gets
         // the same size.
         searchOption.setMaximumSize(new java.awt.Dimension(13, 19));
         searchOption.setMinimumSize(new java.awt.Dimension(13, 19));
         searchOption.setPreferredSize(new java.awt.Dimension(13, 19));
         searchOption.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/titech/valdes/sample_user/gui_util/sankakuPressed.png")));
         searchOption.setVerticalTextPosition(SwingConstants.BOTTOM);
         // A mouse press, not an action event, opens the options popup, so it appears as soon as
         // the button goes down.
         searchOption.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mousePressed(java.awt.event.MouseEvent evt) {
                 searchOptionMousePressed(evt);
             }
         });
         searchTool.add(searchOption);
         searchTool.add(jSeparator6);

         // The replacement field has no listener of its own; its text is read only when a replace
         // command runs, through getReplacement.
         replaceField.setEditable(true);
         replaceField.setMaximumSize(new java.awt.Dimension(32767, 18));
         searchTool.add(replaceField);

         replaceBtn.setText("置換");
         replaceBtn.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 replaceBtnActionPerformed(evt);
             }
         });
         searchTool.add(replaceBtn);

         replaceOption.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/titech/valdes/sample_user/gui_util/sankakuNormal.png")));
         replaceOption.setBorderPainted(false);
         replaceOption.setContentAreaFilled(false);
         replaceOption.setFocusable(false);
         replaceOption.setHorizontalTextPosition(SwingConstants.CENTER);
         replaceOption.setMaximumSize(new java.awt.Dimension(13, 19));
         replaceOption.setMinimumSize(new java.awt.Dimension(13, 19));
         replaceOption.setPreferredSize(new java.awt.Dimension(13, 19));
         replaceOption.setPressedIcon(new javax.swing.ImageIcon(getClass().getResource("/jp/ac/titech/valdes/sample_user/gui_util/sankakuPressed.png")));
         replaceOption.setVerticalTextPosition(SwingConstants.BOTTOM);
         replaceOption.addMouseListener(new java.awt.event.MouseAdapter() {
             public void mousePressed(java.awt.event.MouseEvent evt) {
                 replaceOptionMousePressed(evt);
             }
         });
         searchTool.add(replaceOption);
         searchTool.add(jSeparator4);

         // While this box is unchecked, getPattern quotes the search text so that it is matched
         // literally.
         regexp.setText("正規表現");
         searchTool.add(regexp);

         msg.add(searchTool, java.awt.BorderLayout.NORTH);

         message.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));
         message.setPreferredSize(new java.awt.Dimension(250, 20));
         msg.add(message, java.awt.BorderLayout.BEFORE_LINE_BEGINS);

         getContentPane().add(msg, java.awt.BorderLayout.SOUTH);
 		 JMenu menuFile = new JMenu("終了");
 		 // Save-and-close marks the edit as accepted before closing, so editText returns the text;
 		 // Ctrl+S triggers it.
 		 JMenuItem item = ComponentF.createMenuItem("保存して終了", new ActionListener() {
 				
 				@Override
 				public void actionPerformed(ActionEvent e) {
 					canceled = false;
 					closeActionPerformed(e);
 				}
 			});
 		 item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
 		 menuFile.add(item);
 		 // This item marks the edit cancelled without asking, so editText returns null;
 		 // closeActionPerformed still saves the settings.
 		 JMenuItem itemFinish = ComponentF.createMenuItem("終了", new ActionListener() {
 				
 				@Override
 				public void actionPerformed(ActionEvent e) {
 					canceled = true;
 					closeActionPerformed(e);
 				}
 			});
 		menuFile.add(itemFinish);
         menu.add(menuFile);

         jMenu2.setText("編集");

         // Undo and redo start disabled; the document listener and the undo manager's update()
         // turn them on as edits happen.
         undo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, java.awt.Event.CTRL_MASK));
         undo.setText("元に戻す");
         undo.setEnabled(false);
         undo.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 undoActionPerformed(evt);
             }
         });
         jMenu2.add(undo);

         redo.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, java.awt.Event.CTRL_MASK));
         redo.setText("やり直し");
         redo.setEnabled(false);
         redo.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 redoActionPerformed(evt);
             }
         });
         jMenu2.add(redo);
         jMenu2.add(jSeparator1);

         copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK));
         copy.setText("コピー");
         copy.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 copyActionPerformed(evt);
             }
         });
         jMenu2.add(copy);

         cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, java.awt.Event.CTRL_MASK));
         cut.setText("切り取り");
         cut.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 cutActionPerformed(evt);
             }
         });
         jMenu2.add(cut);

         paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
         paste.setText("貼り付け");
         paste.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 pasteActionPerformed(evt);
             }
         });
         jMenu2.add(paste);

         selectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, java.awt.Event.CTRL_MASK));
         selectAll.setText("全て選択");
         selectAll.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 selectAllActionPerformed(evt);
             }
         });
         jMenu2.add(selectAll);

         // Ctrl+D deletes the whole line that holds the caret.
         lineDelete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, java.awt.Event.CTRL_MASK));
         lineDelete.setText("行削除");
         lineDelete.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 lineDeleteActionPerformed(evt);
             }
         });
         jMenu2.add(lineDelete);
         jMenu2.add(jSeparator3);

         // Removes the search highlights without touching the text.
         menuClearEmp.setText("強調表示をクリア");
         menuClearEmp.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 menuClearEmpActionPerformed(evt);
             }
         });
         jMenu2.add(menuClearEmp);

         menu.add(jMenu2);

         searchMenu.setText("検索");

         // Ctrl+F toggles the search toolbar; F3 and Shift+F3 then search forwards and backwards
         // with the current field contents.
         search.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, java.awt.Event.CTRL_MASK));
         search.setText("検索・置換");
         search.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 searchActionPerformed(evt);
             }
         });
         searchMenu.add(search);

         searchNext.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
         searchNext.setText("次を検索");
         searchNext.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 searchNextActionPerformed(evt);
             }
         });
         searchMenu.add(searchNext);

         searchBefore.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, java.awt.Event.SHIFT_MASK));
         searchBefore.setText("前を検索");
         searchBefore.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 searchBeforeActionPerformed(evt);
             }
         });
         searchMenu.add(searchBefore);

         // Ctrl+J asks for a line number and scrolls to that line.
         toSelectedRow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_J, java.awt.Event.CTRL_MASK));
         toSelectedRow.setText("指定行");
         toSelectedRow.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 toSelectedRowActionPerformed(evt);
             }
         });
         searchMenu.add(toSelectedRow);

         menu.add(searchMenu);

         config.setText("設定");

         wrapLineChk.setSelected(true);
         wrapLineChk.setText("右端で折り返す");
         wrapLineChk.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 wrapLineChkActionPerformed(evt);
             }
         });
         config.add(wrapLineChk);

         font.setText("フォント");
         font.addActionListener(new java.awt.event.ActionListener() {
             public void actionPerformed(java.awt.event.ActionEvent evt) {
                 fontActionPerformed(evt);
             }
         });
         config.add(font);

         menu.add(config);

         setJMenuBar(menu);
        
        
        // Line numbers are shown in the scroll pane's row header, beside the text area.
        scroll.setRowHeaderView(new LineNumberView(textArea));

        // The search, replace and line commands read offsets from this cached document, so it
        // stays tied to the document the text area holds at this point.
        doc = this.textArea.getDocument();

        // The search toolbar starts hidden; the search menu item toggles it and its close button
        // hides it.
        this.searchTool.setVisible(false);

        searchOptionMenu = new JPopupMenu();
        searchOptionMenu.add(createMenuItem("前を検索", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searchBeforeActionPerformed(null);
            }
        }));
        // Moving the caret to offset 0 first makes the forward search start at the top of the
        // text.
        searchOptionMenu.add(createMenuItem("先頭から検索", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	textArea.setCaretPosition(0);
                searchBtnActionPerformed(null);
            }
        }));
        // Highlights every match in the whole text without moving the caret or the selection, and
        // reports the count. All matches come from one Matcher, so they never overlap: searching
        // aa in aaaa highlights two ranges.
        searchOptionMenu.add(createMenuItem("全文を検索してハイライト", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	Pattern p = getPattern();
		        if (p == null)return;
		        final Highlighter hilite = textArea.getHighlighter();
		        Matcher m = p.matcher(textArea.getText());	     	        
		        int count = 0;
		        while (m.find()) {
		            try {
		                // Match offsets index the same text as the document, so they can serve
		                // directly as highlight positions.
		                hilite.addHighlight(m.start(), m.end(), TextEditor.highlightPainter);
		            } catch (BadLocationException ex) {
		            }
		            count++;
		        }
		        if (count == 0) {
		            message.setText("見つかりませんでした");
		        } else {
		        	message.setText(count + "件見つかりました");
		        }
            }
        }));
        
        replaceOptionMenu = new JPopupMenu();
        // Replaces only the first match counted from the top of the text.
        replaceOptionMenu.add(createMenuItem("先頭から置換", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	textArea.setCaretPosition(0);
                replaceBtnActionPerformed(null);
            }
        }));
        // Replaces every match and highlights each inserted piece. The work is done on a scratch
        // JTextArea holding a copy, and the real text is swapped in only if something matched.
        replaceOptionMenu.add(createMenuItem("全て置換", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Pattern p = getPattern();
                String replacement = getReplacement();
                if (p == null || replacement == null)return;
                replacement = replaceRetAndTab(replacement);
                try{
                	Highlighter hilite = textArea.getHighlighter();
                	int currentPosition=0;
                	int count=0;
                    JTextArea dummy = new JTextArea();
                    dummy.setText(textArea.getText());
                    ArrayList<int[]> hilightList = new ArrayList<>();
	        		while(true){
	        			// Each pass matches only the text from currentPosition on, so the pattern
	        			// treats that point as the start of its input and a ^ anchor can match
	        			// there.
	        			Matcher m = p.matcher(dummy.getDocument().getText(currentPosition, dummy.getDocument().getLength()-currentPosition));
		        		if(m.find()){	   
		        			int start = m.start()+currentPosition;
		        			int end = m.end()+currentPosition;
		        			String str = dummy.getDocument().getText(start, end-start);
			    	        // The matched text is run through replaceAll on its own, so group
			    	        // references such as $1 in the replacement resolve against this match;
			    	        // the result may be longer or shorter than the match.
			    	        str = str.replaceAll(p.pattern(), replacement);
			    	        dummy.replaceRange(str, start, end);
			    	        // Each range is recorded after every earlier replacement has been
			    	        // made, so it already points into the final text. For example, in a-a
			    	        // with pattern a and replacement bb, the ranges are 0 to 2 and then 3
			    	        // to 5.
			    	        hilightList.add(new int[]{start, start+str.length()});
	        				// The scan resumes after the inserted text, so a replacement that
	        				// itself contains a match is not replaced again.
	        				currentPosition=start+str.length();
			    	        count++;
			    	        if(start == end){
			    	        	// An empty match moves the scan on by one character, and at the end
			    	        	// of the text ends it.
			    	        	if(currentPosition >= dummy.getDocument().getLength()) break;
			    	        	currentPosition++;
			    	        }
		        		}else break;
	        		}
	        		if(count == 0){
	                	message.setText("見つかりませんでした");
	                	return;
	        		}
	                // The whole text is swapped in through a single replaceRange call rather than
	                // one call per match.
	                textArea.replaceRange(dummy.getText(), 0, textArea.getText().length());
	                for(int[] h : hilightList){
		                hilite.addHighlight(h[0], h[1], TextEditor.highlightPainter);
	                }
                	message.setText(count+"件置換しました");
	        	}catch(BadLocationException ex){
	        		ex.printStackTrace();
	        	}
            	
            }
        }));
   
        
        // The manager takes the edits itself and splits groups at caret keys, mouse presses and
        // focus changes; its update() keeps the menu in step.
        um.install(textArea);
        // Any insertion, removal or attribute change enables undo; disabling it is left to the
        // undo and redo handlers and to the manager's update().
        doc.addDocumentListener(new DocumentListener() {
            private void documentChanged() {
                undo.setEnabled(true);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                documentChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                documentChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                documentChanged();
            }
        });

        // Reached from the title bar's close button, which does nothing else because of
        // DO_NOTHING_ON_CLOSE.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	int r = JOptionPane.showConfirmDialog(TextEditor.this, "編集をキャンセルして閉じますか？", "確認", JOptionPane.YES_NO_OPTION);
            	if(r == JOptionPane.YES_OPTION){
            		canceled = true;
            		closeActionPerformed(null);
            	}
            }
        });
        // The settings file path is relative to the working directory. If it is missing or
        // unreadable, the defaults set here remain, with the size settings/configte.xml ships. A
        // missing or non-numeric key makes parseInt throw, which stops the remaining settings
        // from being applied.
        this.setSize(640, 480);
        try {
			// prop is created before the file is opened, so closeActionPerformed always has a
			// Properties to write into, and it is empty when loading failed.
			prop = new Properties();

			FileInputStream in = new FileInputStream("settings/configte.xml");
			prop.loadFromXML(in);

			in.close();
			//画面サイズの復元
			
			this.setSize(Integer.parseInt(prop.getProperty("MainWindow_W")), Integer.parseInt(prop.getProperty("MainWindow_H")));
			// The font is always built plain; only its name and size are stored.
			currentFont = new Font(prop.getProperty("Font_Name"), Font.PLAIN, Integer.parseInt(prop.getProperty("Font_Size")));
			textArea.setFont(currentFont);
			// The wrap flag is stored under the key warp; a missing key parses to false.
			lineWrap = Boolean.parseBoolean(prop.getProperty("warp"));
			textArea.setLineWrap(lineWrap);
			this.wrapLineChk.setSelected(lineWrap);
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (NumberFormatException noe) {
			noe.printStackTrace();
		}
        
    }

    /**
     * 指定された行までスクロールし、キャレットを行頭に移動する
     *
     * @param line 表示したい行
     * @param highlite 行を強調表示するかどうか
     */
    public void setView(int line, boolean highlite) {
        // Earlier match highlights are cleared first, so that only the new one shows, if one is
        // requested.
        removeHighlights();
        Element root = doc.getDefaultRootElement();
        // 行番号が範囲外の場合は
        // 強制的に範囲内に丸める
        line = Math.max(1, Math.min(root.getElementCount(), line));
        try {
            Element elem = root.getElement(line - 1);
            if (highlite) {
                Highlighter hilite = textArea.getHighlighter();
                // The range runs to the line's end offset, which includes its newline.
                hilite.addHighlight(elem.getStartOffset(), elem.getEndOffset(), highlightPainter);
            }
            Rectangle rect = textArea.modelToView(elem.getStartOffset());
            Rectangle vr = scroll.getViewport().getViewRect();
            // The rectangle starts at the line and is one viewport tall, so scrolling it fully
            // into view puts the line at the top of the view whenever enough text follows.
            rect.setSize(10, vr.height);
            textArea.scrollRectToVisible(rect);

            this.textArea.setCaretPosition(elem.getStartOffset());
        } catch (BadLocationException ble) {
            Toolkit.getDefaultToolkit().beep();
        }
        // Runs even after a beep, so the status message is emptied either way.
        clear();
    }

    /**
     * Highlights columns start to end of the given line, counted from its first character, and
     * puts the caret at start; an offset the document rejects ends in a beep and skips the
     * scrolling and caret steps.
     */
    public void setView(int line, int start, int end) {
        removeHighlights();
        Element root = doc.getDefaultRootElement();
        // 行番号が範囲外の場合は
        // 強制的に範囲内に丸める
        line = Math.max(1, Math.min(root.getElementCount(), line));
        try {
            Element elem = root.getElement(line - 1);
            int startOfLine = elem.getStartOffset();
            Highlighter hilite = textArea.getHighlighter();
            hilite.addHighlight(startOfLine + start, startOfLine + end, highlightPainter);
            Rectangle rect = textArea.modelToView(startOfLine);
            Rectangle vr = scroll.getViewport().getViewRect();
            rect.setSize(10, vr.height);
            textArea.scrollRectToVisible(rect);
            this.textArea.setCaretPosition(startOfLine + start);
        } catch (BadLocationException ble) {
            Toolkit.getDefaultToolkit().beep();
        }
        clear();
    }

    /**
     * After stepping back, redo becomes available and undo is switched off once nothing is left to
     * undo, as update() also does.
     */
    private void undoActionPerformed(java.awt.event.ActionEvent evt) {
        um.undo();
        if (um.canRedo()) {
            redo.setEnabled(true);
        }
        if (!um.canUndo()) {
            undo.setEnabled(false);
        }
        clear();
    }

    /**
     * Mirror of undoActionPerformed: after redoing, undo is enabled and redo is disabled once the
     * manager has nothing left to redo.
     */
    private void redoActionPerformed(java.awt.event.ActionEvent evt) {
        um.redo();
        if (um.canUndo()) {
            undo.setEnabled(true);
        }
        if (!um.canRedo()) {
            redo.setEnabled(false);
        }
        clear();
    }

   

    private void copyActionPerformed(java.awt.event.ActionEvent evt) {
        textArea.copy();
        clear();
    }

    private void pasteActionPerformed(java.awt.event.ActionEvent evt) {
    	this.textArea.paste();
        clear();
    }

    /**
     * Shared by both exit items and the confirmed window close. It writes the window size, font
     * and wrap flag into prop, saves them to the settings file, then disposes the dialog, which
     * lets editText return. A failed write is only printed, and the dialog closes anyway.
     */
    private void closeActionPerformed(java.awt.event.ActionEvent evt) {
    	try{
			prop.setProperty("MainWindow_W", Integer.toString(getWidth()));
			prop.setProperty("MainWindow_H", Integer.toString(getHeight()));
			
			// 設定ファイルが無かった場合は現在のフォントを保存する
			if (currentFont == null) {
				currentFont = textArea.getFont();
			}
			prop.setProperty("Font_Name", currentFont.getName());
			prop.setProperty("Font_Size", Integer.toString(currentFont.getSize()));
			// lineWrap holds the last state of the wrap menu item, or the loaded value if the item
			// was never used.
			prop.setProperty("warp", Boolean.toString(lineWrap));
			
			FileOutputStream out = new FileOutputStream("settings/configte.xml");
			prop.storeToXML(out, "テキストエディタ設定");
			
			out.flush();
			out.close();
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
        dispose();
    }

    /**
     * Toggles the search toolbar; its fields keep their contents while it is hidden.
     */
    private void searchActionPerformed(java.awt.event.ActionEvent evt) {
        this.searchTool.setVisible(!searchTool.isVisible());
        clear();
    }


    /**
     * F3 repeats the forward search with whatever the search field holds.
     */
    private void searchNextActionPerformed(java.awt.event.ActionEvent evt) {
        searchBtnActionPerformed(evt);
    }

    /**
     * Selects the last match found in the text before the current selection. It starts from the
     * lower of caret and selection start because setSearchResult leaves the caret at the end of
     * the selection, and starting there would find the selected match again.
     */
    private void searchBeforeActionPerformed(java.awt.event.ActionEvent evt) {
        Pattern p = getPattern();
        if (p == null)return;
        // For example, in abcabc with abc selected at offsets 3 to 6, the caret is 6, the text
        // searched is abc, and the match found is 0 to 3.
        int currentPosition = Math.min(textArea.getCaretPosition(), textArea.getSelectionStart());
        try {
            String next = doc.getText(0, currentPosition);
            Matcher m = p.matcher(next);
            int start = -1;
            int end = -1;
            // The loop keeps the last match the Matcher reports when scanning from the start, so a
            // later overlapping candidate can be passed over: in aaa, searching aa backwards from
            // offset 3 selects 0 to 2.
            while (m.find()) {
                start = m.start();
                end = m.end();
            }
            if (start == -1) {
                message.setText("最初まで検索しました");
                // Setting the caret to currentPosition also drops any selection.
                this.textArea.setCaretPosition(currentPosition);
                Toolkit.getDefaultToolkit().beep();
            } else {
                setSearchResult(start, end);
                clear();
            }

        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
    }

    private void cutActionPerformed(java.awt.event.ActionEvent evt) {
        textArea.cut();
        clear();
    }

    /**
     * One painter shared by every editor; removeHighlights, though, clears each highlight drawn by
     * any DefaultHighlightPainter, not only by this one.
     */
    private static final Highlighter.HighlightPainter highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(102, 134, 196));

    private JTextArea textArea;

    private Document doc;
    private boolean canceled = false;

    /**
     * An anonymous subclass whose update() refreshes the undo and redo menu labels and enabled
     * states from the manager's own state.
     */
    private TextUndoManager um = new TextUndoManager() {
        @Override
        public void update() {
            // Ctrl+Z and Ctrl+Y reach the manager directly, not through the menu.
            undo.setText(getUndoPresentationName());
            redo.setText(getRedoPresentationName());
            undo.setEnabled(canUndo());
            redo.setEnabled(canRedo());
        }
    };
    /**
     * Holds the loaded settings, is created in init, and is filled again and saved on close.
     */
    Properties prop;

    //検索・置換
    
    private JPopupMenu searchOptionMenu, replaceOptionMenu;
    private JLabel message;
    private JButton replaceBtn;
    private JCheckBox regexp;
    private JComboBox replaceField;
    private JMenuItem search;
    private JMenuItem searchBefore;
    private JButton searchBtn;
    private JComboBox searchField;
    private JMenu searchMenu;
    private JMenuItem searchNext;
    private JButton searchOption;
    private JButton replaceOption;
    private JToolBar searchTool;
    private JButton searchToolClose;

    private JMenu config;
    private JMenuItem copy;
    private JMenuItem cut;
    private JMenuItem font;
    private JMenu jMenu2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator6;
    private JMenuItem lineDelete;
    private JMenuBar menu;
    private JMenuItem menuClearEmp;
    private JPanel msg;
    private JMenuItem paste;
    private JMenuItem redo;
    private JScrollPane scroll;
    private JMenuItem selectAll;
    private JMenuItem toSelectedRow;
    private JMenuItem undo;
    private JCheckBoxMenuItem wrapLineChk;

    /**
     * \\nと\\tを改行とタブに変換する
     */
    private String replaceRetAndTab(String rep){
    	// Turns each backslash-n and backslash-t pair typed into the field into a real newline or
    	// tab, so a\tb becomes a, a tab, then b. The result is later used as a regex replacement,
    	// where backslash and $ keep their special meaning.
    	while(rep.contains("\\n")||rep.contains("\\t")){
        	rep = rep.replace("\\n", "\n");
        	rep = rep.replace("\\t", "\t");
    	}
    	return rep;
    }
    
    /**
     * Reads the replacement field and records it in a history of at most six distinct entries,
     * newest first in the drop-down. An empty string is accepted and deletes the matched text.
     * Reading it also clears earlier highlights.
     */
    private String getReplacement() {
        String replaceString = (String) replaceField.getEditor().getItem();
        removeHighlights();

        
        boolean add = true;
        // Entering the most recent value again leaves both the history and the drop-down
        // untouched.
        if (replaceHistory.size() > 0) {
            String last = replaceHistory.get(replaceHistory.size() - 1);
            if (last.equals(replaceString)) {
                add = false;
            }
        }
        if (add) {
            // An older copy is moved to the end, so each value appears only once. For example,
            // with history a, b, c, entering a gives b, c, a, which the drop-down shows as a, c,
            // b.
            if (replaceHistory.contains(replaceString)) {
                replaceHistory.remove(replaceString);
            }
            // With six entries the oldest is dropped before adding, so the list never goes above
            // six.
            if (replaceHistory.size() == 6) {
                replaceHistory.remove(0);
            }
            replaceHistory.add(replaceString);

            java.util.Vector<String> hist = new java.util.Vector<String>(replaceHistory);
            // Reversing puts the newest entry first; DefaultComboBoxModel selects its first
            // element, so the field keeps showing what was just entered.
            Collections.reverse(hist);
            DefaultComboBoxModel model = new DefaultComboBoxModel(hist);

            replaceField.setModel(model);
        }
        return replaceString;
    }

    /**
     * Replaces the first match at or after the caret and selects the inserted text, which leaves
     * the caret after it so the next click moves on.
     */
    private void replaceBtnActionPerformed(java.awt.event.ActionEvent evt) {
        Pattern p = getPattern();
        String replacement = getReplacement();
        if (p == null || replacement == null)return;
        replacement = replaceRetAndTab(replacement);
        int currentPosition = textArea.getCaretPosition();
        try {
            // As in the replace-all loop, matching starts at the caret, which the pattern treats
            // as the start of its input.
            String next = doc.getText(currentPosition, doc.getLength() - currentPosition);
            Matcher m = p.matcher(next);
            if (m.find()) {
            	int start = m.start()+currentPosition;
    			int end = m.end()+currentPosition;
    			String str = this.doc.getText(start, end-start);
    	        // The match is rewritten on its own so that group references resolve: pattern
    	        // (\d+)px with replacement $1em turns 10px into 10em.
    	        str = str.replaceAll(p.pattern(), replacement);
            	textArea.replaceRange(str, currentPosition + m.start(), currentPosition + m.end());
                setSearchResult(currentPosition + m.start(), currentPosition + m.start() + str.length());
                clear();
            } else {
                message.setText("最後まで置換しました。");
                this.textArea.setCaretPosition(currentPosition);
                Toolkit.getDefaultToolkit().beep();
            }
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
    }

    private void searchFieldActionPerformed(java.awt.event.ActionEvent evt) {
        searchBtnActionPerformed(evt);
    }

    /**
     * Opens the popup so that its right edge lines up with the press point; other mouse buttons
     * are ignored.
     */
    private void searchOptionMousePressed(java.awt.event.MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt)) {
            searchOptionMenu.show(evt.getComponent(), evt.getX() - searchOptionMenu.getPreferredSize().width, evt.getY());
        }
    }

    private void replaceOptionMousePressed(java.awt.event.MouseEvent evt) {
        if (SwingUtilities.isLeftMouseButton(evt)) {
            replaceOptionMenu.show(evt.getComponent(), evt.getX() - replaceOptionMenu.getPreferredSize().width, evt.getY());
        }
    }

    /**
     * Builds a plain menu item bound to one listener, used for the popup entries.
     */
    private JMenuItem createMenuItem(String menu, ActionListener act) {
        JMenuItem item = new JMenuItem(menu);
        item.addActionListener(act);
        return item;
    }
    /**
     * Removes each highlight whose painter is a DefaultHighlightPainter. It runs at the start of
     * every search, replace and setView, so results from earlier commands disappear.
     */
    public void removeHighlights() {
        Highlighter hilite = this.textArea.getHighlighter();
        Highlighter.Highlight[] hilites = hilite.getHighlights();

        for (int i = 0; i < hilites.length; i++) {
            // Painterがこのクラスであれば削除する
            if (hilites[i].getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter) {
                hilite.removeHighlight(hilites[i]);
            }
        }
    }
    private void menuClearEmpActionPerformed(java.awt.event.ActionEvent evt) {
        removeHighlights();//clear highlight
    }
    File currentDirectory = new File("");
    private void selectAllActionPerformed(java.awt.event.ActionEvent evt) {
    	// Focusing the text area first lets the new selection show right away.
    	this.textArea.requestFocus();
    	this.textArea.setSelectionStart(0);
    	this.textArea.setSelectionEnd(textArea.getText().length());
        clear();
    }
    /**
     * Asks for a line number from 1 to the line count and scrolls there without highlighting.
     * Cancelling the dialog yields null, which parseInt rejects like any non-number, so the same
     * message appears.
     */
    private void toSelectedRowActionPerformed(java.awt.event.ActionEvent evt) {
    	Element map = doc.getDefaultRootElement();
    	int max = map.getElementCount();
        try {
            int n = Integer.parseInt(JOptionPane.showInputDialog(this, "行を選択して下さい（1-" + max + ")", "行の指定", JOptionPane.QUESTION_MESSAGE));
            if (n < 1 || n > max) {
                message.setText("範囲内の数字を指定して下さい");
            } else {
                setView(n, false);
            }
        } catch (NumberFormatException e) {
            message.setText("半角で数字を入力して下さい");
        }
    }
    /**
     * Empties the status label; most commands call it after they succeed.
     */
    private void clear() {
        message.setText("");
    }
    /**
     * Deletes the line that contains the caret, together with its line break.
     */
    private void lineDeleteActionPerformed(java.awt.event.ActionEvent evt) {
    	int start=0;
    	int end = doc.getLength();
    	int currentPosition = this.textArea.getCaretPosition();
    	Element root = doc.getDefaultRootElement();
    	// キャレットを含む行を探す
    	for (int line = 0; line < root.getElementCount(); ++line) {
            Element elem = root.getElement(line);
            start = elem.getStartOffset();
            // end is the offset of the line's newline, or the document length on the last line,
            // whose end offset lies one past the length.
            end = elem.getEndOffset()-1;    
            if(start <= currentPosition && end >= currentPosition)break;
        }
    	
        // Every line except the last also loses its newline. For example, with ab and cd on two
        // lines, a caret at 1 deletes offsets 0 to 3, while a caret on the last line deletes only
        // cd and leaves ab with its newline.
        if(end != doc.getLength())end++;
        // On an empty last line start equals end, so the preceding newline is removed instead; in
        // an empty document start becomes -1, is reset to 0, and nothing is deleted.
        if(start == end)start--;
        if (start < 0)start = 0;
        this.textArea.replaceRange("", start, end);
        
        clear();
    }
    /**
     * Hides the search toolbar; the search menu item shows it again.
     */
    private void searchToolCloseActionPerformed(java.awt.event.ActionEvent evt) {
    	this.searchTool.setVisible(false);
        clear();
    }
    /**
     * Search history, oldest first, kept to six entries by getPattern.
     */
    private ArrayList<String> searchHistory = new ArrayList<>(6);
    /**
     * Finds the first match at or after the caret and selects it; the caret then sits at the end
     * of the match, so repeating the command moves on to the next one. When nothing is left, a
     * message and a beep follow and the selection is dropped.
     */
    private void searchBtnActionPerformed(java.awt.event.ActionEvent evt) {
        Pattern p = getPattern();
        if (p == null)return;
        int currentPosition = this.textArea.getCaretPosition();
        try {
            String next = doc.getText(currentPosition, doc.getLength() - currentPosition);
            Matcher m = p.matcher(next);
            if (m.find()) {
                setSearchResult(currentPosition + m.start(), currentPosition + m.end());
                clear();
            } else {
                message.setText("最後まで検索しました。");
                this.textArea.setCaretPosition(currentPosition);
                Toolkit.getDefaultToolkit().beep();
            }
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns null for an empty search field or an invalid pattern, and every caller then does
     * nothing. Reading the pattern also clears earlier highlights and records the text in the
     * search history.
     */
    private Pattern getPattern() {
        String searchString = (String) searchField.getEditor().getItem();
        // The empty check comes before removeHighlights, so an empty field leaves the existing
        // highlights and history unchanged.
        if ("".equals(searchString))return null;
        removeHighlights();

        // The history rules match getReplacement: no duplicates, newest first in the drop-down,
        // six entries at most.
        boolean add = true;
        if (searchHistory.size() > 0) {
            String last = searchHistory.get(searchHistory.size() - 1);
            if (last.equals(searchString)) {
                add = false;
            }
        }
        if (add) {
            if (searchHistory.contains(searchString)) {
                searchHistory.remove(searchString);
            }
            if (searchHistory.size() == 6) {
                searchHistory.remove(0);
            }
            searchHistory.add(searchString);

            java.util.Vector<String> hist = new java.util.Vector<String>(searchHistory);
            Collections.reverse(hist);
            DefaultComboBoxModel model = new DefaultComboBoxModel(hist);

            searchField.setModel(model);
        }

        if (!this.regexp.isSelected()) {
            // Pattern.quote makes every character literal, so text such as a.b matches only a.b.
            searchString = Pattern.quote(searchString);
        }

        try {
            return Pattern.compile(searchString);
        } catch (PatternSyntaxException ex) {
            // An invalid regular expression is told to the user, and the caller does nothing.
            message.setText("正規表現が正しくありません");
            return null;
        }

    }
    /**
     * Setting the selection end after its start moves the caret to end, so caret-based commands
     * continue after the match.
     */
    private void setSearchResult(int start, int end) {
    	this.textArea.requestFocus();
        this.textArea.setCaretPosition(start);
    	this.textArea.setSelectionStart(start);
    	this.textArea.setSelectionEnd(end);
    }
    /**
     * Replacement history, oldest first, kept to six entries by getReplacement.
     */
    private ArrayList<String> replaceHistory = new ArrayList<>();
    

    /**
     * The flag is kept in lineWrap so that closeActionPerformed can save it.
     */
    private void wrapLineChkActionPerformed(java.awt.event.ActionEvent evt) {
		lineWrap = this.wrapLineChk.isSelected();
		this.textArea.setLineWrap(lineWrap);
		clear();
    }
    private boolean lineWrap = true;

    /**
     * Stays null until a font is loaded from the settings or chosen in the dialog; until then
     * closeActionPerformed falls back to the text area's font.
     */
    Font currentFont;

    /**
     * Shows a dialog with a combo box of every installed font face and a size spinner; on 決定 the
     * text area gets a plain font of that face and size.
     */
    private void fontActionPerformed(java.awt.event.ActionEvent evt) {
    	Object[] optionMessage = new Object[4];
    	optionMessage[0]="フォント";
    	JComboBox cb = new JComboBox();
    	Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
    	String[] fontname = new String[fonts.length];
    	int current = 0;
    	for(int i = 0; i < fonts.length; i++){
    		// Face names are listed and the current face is preselected; with no match the first
    		// entry stays selected.
    		fontname[i] = fonts[i].getFontName();
    		if(fonts[i].getFontName().equals(textArea.getFont().getFontName()))
    			current = i;
    	}
    	cb.setModel(new DefaultComboBoxModel(fontname));
    	cb.setSelectedIndex(current);
    	optionMessage[1] = cb;
    	optionMessage[2] = "サイズ";
    	JSpinner sz = new JSpinner();
    	// The spinner starts at 12 whatever the current size is, and accepts values from 1 to 128.
    	sz.setModel(new SpinnerNumberModel(12, 1, 128, 1));
    	optionMessage[3] = sz;
    	
        String[] options = {"決定", "キャンセル"};

		int result = JOptionPane.showOptionDialog(this, optionMessage, "フォント設定",
				JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);

		
		// showOptionDialog returns the index of the chosen button, so 0, equal to OK_OPTION, means
		// 決定; キャンセル gives 1 and closing the dialog gives -1, and both are ignored.
		switch (result) {
		case JOptionPane.OK_OPTION:
			String newFont = (String)cb.getSelectedItem();
	    	// currentFont is updated so that the choice is saved on close.
	    	currentFont = new Font(newFont, Font.PLAIN, (Integer)sz.getValue());
	    	textArea.setFont(currentFont);
			break;
		default:
			break;
		}
    }
}
