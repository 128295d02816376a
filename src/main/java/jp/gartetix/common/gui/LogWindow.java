/*
 * Sends System.out and System.err to two print streams that write to log files in the given folder
 * and also echo the text into a styled, read-only pane in a dialog. The error stream shows in red
 * and normal output in black. The constructor builds the dialog, opens both files, swaps the
 * system streams and registers a shutdown hook that closes the files. The dialog stays hidden
 * until setVisible(true), and the button only flushes the file buffers.
 */
package jp.gartetix.common.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class LogWindow {

    private JTextPane textPane;
    private JDialog frame;
    private StyleContext sc;
    private DefaultStyledDocument doc;
    private LogPrintStream  err ;
    private LogPrintStream  out ;

    public LogWindow(Window owner,String folder) throws FileNotFoundException {

        frame = new JDialog(owner);
        frame.setTitle("エラーログ");
        frame.setLayout(new BorderLayout());

        JPanel panel = new JPanel(new FlowLayout());

        JButton save = new JButton(new AbstractAction("ログ保存"){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving here only means flushing, so text buffered in either stream reaches its
                // file; the pane keeps its content.
                err.flush();
                out.flush();
            }
        });

        panel.add(save);
        frame.add(panel, BorderLayout.NORTH);

        textPane = new JTextPane();
        sc = new StyleContext();
        // The document carries per-insert attributes, which lets each appended piece have its own
        // foreground color.
        doc = new DefaultStyledDocument(sc);
        textPane.setDocument(doc);
        textPane.setFont(UIConst.P14);

        frame.add(new JScrollPane(textPane));



        frame.setSize(400,300);
        frame.setLocationRelativeTo(owner);

        textPane.setEditable(false);


        // The log files are created inside the folder, and each start truncates the previous log
        // files.
        err = new LogPrintStream(folder+"/err.log",true);
        out = new LogPrintStream(folder+"/out.log",false);

        // From here on every System.out and System.err call in the process goes through these
        // streams; the previous streams are not kept.
        System.setOut(out);
        System.setErr(err);
        // The hook closes, and so flushes, both files when the JVM exits, so buffered text is not
        // lost.
        Runtime.getRuntime().addShutdownHook(new Thread(){
            @Override
			public void run() {
                out.close();
                err.close();
            }
        });
    }
    public void setVisible(boolean visible) {
		frame.setVisible(visible);
	}
    /**
     * Always inserts at the current document length, so text accumulates at the end; the offset is
     * valid, so the empty catch is not expected to run.
     */
    void append(String content, Color color){

        int start= doc.getLength();

        MutableAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setForeground(attr,color);

        try {
            doc.insertString(start,content, attr);
        } catch (BadLocationException e) {
        }
    }
    public void areaPrint(Object o, boolean error){
        // String.valueOf turns null into "null" instead of failing.
        append(String.valueOf(o),error ? Color.RED :Color.BLACK);
    }
    public void newLine(){
        append("\n",Color.BLACK);
    }
    /**
     * Each print overload puts the value in the pane first, red when error is set, and then writes
     * it to the file through PrintStream.
     */
    private class LogPrintStream extends PrintStream {
        private boolean error ;
        public LogPrintStream(String fileName ,boolean error) throws FileNotFoundException {
            super(fileName);
            this.error = error;
        }
        public void print(boolean b) {
            areaPrint(b,error);
            super.print(b);
        }
        public void print(char c) {
            areaPrint(c,error);
            super.print(c);
        }
        public void print(char[] s) {
            // A char array is echoed one character per insert, each with the same color.
            for (char c : s) {
                areaPrint(c,error);
            }
            super.print(s);
        }
        public void print(double d) {
            areaPrint(d,error);
            super.print(d);
        }
        public void print(float f) {
            areaPrint(f,error);
            super.print(f);
        }
        public void print(int i) {
            areaPrint(i,error);
            super.print(i);
        }
        public void print(long l) {
            areaPrint(l,error);
            super.print(l);
        }
        public void print(Object obj) {
            areaPrint(obj,error);
            super.print(obj);
        }
        public void print(String s) {
            areaPrint(s,error);
            super.print(s);
        }

        /**
         * Passes straight to PrintStream; no pane echo is added here.
         */
        public PrintStream printf(Locale l, String format, Object... args) {
            return super.printf(l, format, args);
        }

        public PrintStream printf(String format, Object... args) {
            return super.printf(format, args);
        }

        public void println() {
            super.println();
            // The qualified call reaches LogWindow's newLine, which adds a black line break in the
            // pane after the file write.
            LogWindow.this.newLine();
        }

        public void println(boolean x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(char x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(char[] x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(double x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(float x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(int x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(long x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(Object x) {
            super.println(x);
            LogWindow.this.newLine();
        }

        public void println(String x) {
            super.println(x);
            LogWindow.this.newLine();
        }

    }
}
