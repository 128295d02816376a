/*
 * A SwingWorker base that, while doInBackground runs, shows an application-modal busy dialog with
 * an animated icon, a message, a status text area and, if asked, a progress bar and a cancel
 * button. Subclasses implement doInBackground and report through setText and setProg, or through
 * the ProgressReporter methods. showAndExecute starts the animation, starts the worker and waits
 * in the dialog. When the state becomes DONE, propertyChange stops the timer and disposes the
 * dialog.
 */
package jp.gartetix.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * アニメーション表示・キャンセル可能のSwingWorker
 */
public abstract class MyWorker<T> extends SwingWorker<T, T> implements PropertyChangeListener,ProgressReporter {
	protected JDialog dialog;
	private Timer t;
	private Component parent;

    public static void main(String[] args){
		MyWorker worker = new MyWorker(new JFrame(),"作業中",true,true){
			@Override
			public String doInBackground() {
				for(int i = 0;i < 10;i++){
					this.setText(i+"");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						// Cancelled: the remaining steps are skipped.
						break;
					}
					setProgress((i+1)*10);
				}
				return "";
			}
		};
		worker.showAndExecute();
		if(worker.isCancelled()){System.out.println("Cancelld");}
     }

    /**
     * SwingWorker.setProgress rejects values outside 0 to 100, so they are clamped here: 150
     * becomes 100 and -3 becomes 0.
     */
    public void setProg(int progress){
        if(progress < 0 ){ progress = 0;}
        else if(progress > 100){ progress = 100;}
        setProgress(progress);
    }
    public void setProg(double progress){
        // The cast truncates toward zero, so 99.9 reports 99.
        this.setProg((int)progress);
    }

    public void reportMessage(String mes){
        setText(mes);
    }
    public void reportProgress(int progress){
        this.setProg(progress);
    }
    
    public MyWorker(Window parent ,String message,boolean progress,boolean cancel){
		this.dialog = new JDialog(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.parent = parent;
		init(message,progress,cancel);
	}
	private void init(String message,boolean showprogress,boolean showCancel){
		jLabel1 = new JLabel();
		broadcaster = new JTextArea();

		// Closing the window frame does nothing; the dialog closes only when the worker reaches
		// DONE.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setTitle("作業中");
		
		final Container pane = dialog.getContentPane();
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));

		jLabel1.setIcon(new ImageIcon(getClass().getResource("/jp/gartetix/common/gui/busy-icon0.png")));
		jLabel1.setText(message);
		jLabel1.setAlignmentX(0f);
		jLabel1.setBorder(new EmptyBorder(5,5,5,5));
		pane.add(jLabel1);

		broadcaster.setEditable(false);
		broadcaster.setFocusable(false);
		broadcaster.setPreferredSize(new Dimension(200,100));
		broadcaster.setLineWrap(true);
		broadcaster.setAlignmentX(0);
		broadcaster.setBorder(new EmptyBorder(5,5,5,5));
		pane.add(broadcaster);

		if(showprogress){
			progress = new JProgressBar();
			progress.setAlignmentX(0);
			// SwingWorker delivers progress changes on the event dispatch thread, so the bar can
			// be set here directly.
			addPropertyChangeListener(new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					if ("progress".equals(evt.getPropertyName())) {
						progress.setValue((Integer) evt.getNewValue());}}});
			pane.add(progress);
			pane.add(Box.createVerticalStrut(2));
		}

		if(showCancel){
			JPanel p = new JPanel();
			p.setAlignmentX(0);
			cancel = new JButton("キャンセル");
			cancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// cancel(true) interrupts the worker thread, so doInBackground must react to
					// the interrupt, as the demo does by breaking out of its sleep loop; the
					// worker then reaches DONE and the dialog closes.
					if(MyWorker.this.getState() == StateValue.STARTED ) {
						MyWorker.this.cancel(true);
					}
				}
			});
			p.setLayout(new BorderLayout());
			p.add(cancel);
			pane.add(p);
			pane.add(Box.createVerticalStrut(2));
		}

		dialog.pack();
	
		// Listens for the state change to DONE; see propertyChange.
		addPropertyChangeListener(this);
		// One image per frame of the icons array; startAnimation wraps at its length.
		for(int i = 0;i < icons.length;i++){
			icons[i] = new ImageIcon(getClass().getResource("/jp/gartetix/common/gui/busy-icon"+i+".png"));
		}
	}
	
	/**
	 * execute comes before setVisible because setVisible on this application-modal dialog blocks
	 * until the dialog is hidden, and after startAnimation because DONE stops the timer. The call
	 * returns only after the worker is done or cancelled, even when DONE comes before the dialog
	 * shows (see WorkingDialog.showUntilDone).
	 */
	public void showAndExecute(){
		startAnimation();
		dialog.setLocationRelativeTo(parent);
		super.execute();
		WorkingDialog.showUntilDone(dialog);
	}

	/**
	 * Index of the next animation frame, wrapped back to 0 at the end of icons.
	 */
	private int aninum = 0;
	private ImageIcon[] icons = new ImageIcon[15];
	private void startAnimation(){
		// 80 ms per frame over 15 frames gives a 1.2 second cycle, run on the event dispatch
		// thread by the Swing timer.
		t = new Timer(80, new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
					jLabel1.setIcon(icons[aninum]);
					jLabel1.repaint();
					aninum++;
					if(aninum >= icons.length){
						aninum = 0;
					}
			}
		});
		t.start();
	}
	
	public void setText(String str){
		// Replaces the status text instead of appending to it.
		broadcaster.setText(str);
	}
	/**
	 * Property changes arrive on the event dispatch thread, so the dialog can be closed here
	 * directly. The timer is created in showAndExecute, before the worker starts.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if ("state".equals(event.getPropertyName())
				&& StateValue.DONE == event.getNewValue()) {
			t.stop();
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

	private JTextArea broadcaster;
	private JLabel jLabel1;
	private JProgressBar progress;
	/**
	 * Null when the dialog was built without a cancel button; progress is likewise null without a
	 * progress bar.
	 */
	protected JButton cancel;



    
}
