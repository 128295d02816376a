/*
 * Shows an application-modal progress dialog while a subclass's doInBackground runs on a
 * SwingWorker thread. The constructor builds the dialog, which has a label with an animated icon
 * of orbiting dots and a read-only text area that setText fills. It then starts a 40 ms animation
 * timer and the worker, and blocks in showUntilDone until the worker's DONE state stops the timer
 * and disposes the dialog. Because of this, constructing an instance returns only after the task
 * has ended.
 */
package jp.gartetix.common.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public abstract class WorkingDialog implements PropertyChangeListener{

	protected JDialog dialog;
	private Timer t;

	private JTextArea broadcaster;
	private JLabel jLabel1;

	public static final int ICON_SIZE = 16;
	/**
	 * Width and height in pixels of each dot image.
	 */
	public static final int WISP_RUDIUS = 6;
	/**
	 * Number of dots; each has one image in wisps and one angle in rad.
	 */
	public static final int numOfWisp = 5;
	public static final int R = 5;
	
	/** 
	 *  アプリケーションのエントリ・ポイントです。 
	 *  @param args 
	 */
	public static void main(String[] args) {
		// Demonstration that counts from 0 to 9, one number per second, in the text area; the
		// constructor returns once counting ends.
		new WorkingDialog(new JFrame(), "作業中", "数えています…")
		{
			@Override
			protected void doInBackground()
			{
				for( int i = 0 ; i <  10 ; i++ ){
					setText("" + i);
		            System.out.println( i );
		            try{ Thread.sleep( 1000 ); }catch(InterruptedException ex){}
		        }
			}
		};
	}

	protected abstract void doInBackground();
	
	/** 
	 *  WorkingDialogのコンストラクタです。 
	 *  @param parent 親のウィンドウ
	 *  @param title 作業中ダイアログのタイトル
	 *  @param message 作業中のメッセージ
	 */
	public WorkingDialog(Window parent, String title, String message) {
		dialog = new JDialog(parent, Dialog.ModalityType.APPLICATION_MODAL);

		jLabel1 = new JLabel();
		broadcaster = new JTextArea();

		// The user cannot close the dialog, so it closes only when the worker reaches DONE.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setTitle(title);
		
		Container pane = dialog.getContentPane();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		createWisp(Color.DARK_GRAY);
		
		@SuppressWarnings("serial")
		ImageIcon icon = new ImageIcon(){
			@Override
			public int getIconWidth() {
				return ICON_SIZE;
			}
			
			@Override
			public int getIconHeight() {
				return ICON_SIZE;
			}

			double size_mod = WISP_RUDIUS / 2.0;
			// Gives 8 - 3 = 5, so each dot's centre orbits 5 px from the icon centre and its 6 px
			// image stays within the 16 px icon.
			double r = ICON_SIZE / 2 - size_mod;
			
			@Override
			public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
				// Dot i is placed at angle rad[i], measured clockwise from the top (x uses sin, y
				// uses minus cos), and shifted by half a dot so that its centre lies on the orbit.
				double centerX = x + ICON_SIZE/2;
				double centerY = y + ICON_SIZE/2;
				for(int i = 0; i < numOfWisp; i++){
					g.drawImage(wisps.get(i), 
							(int)(centerX + r * Math.sin(rad[i]) - size_mod),
							(int)(centerY - r * Math.cos(rad[i]) - size_mod),
							c);
				}
			}
		};
		jLabel1.setIcon(icon);
		jLabel1.setText(message);
		jLabel1.setAlignmentX(Component.LEFT_ALIGNMENT);
		jLabel1.setBorder(new EmptyBorder(3, 5, 3, 5));
		pane.add(jLabel1);
		
		broadcaster.setEditable(false);
		broadcaster.setFocusable(false);
		broadcaster.setPreferredSize(new Dimension(200,100));
		broadcaster.setLineWrap(true);
		broadcaster.setAlignmentX(Component.LEFT_ALIGNMENT);
		broadcaster.setBorder(new EmptyBorder(5, 5, 5, 5));
		pane.add(broadcaster);

		dialog.pack();

		// 実行するタスクを定義
		worker = new SwingWorker(){
            @Override
            protected Object doInBackground() throws Exception
            {
            	// Exceptions are printed and null is returned, so the worker still reaches DONE
            	// and the dialog still closes.
            	try{WorkingDialog.this.doInBackground();}
            	catch(Exception e){e.printStackTrace();}
            	return null;
            }
        };
        
        t = new Timer(40, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				time++;
				for(int i = 0; i < numOfWisp; i++){
					// Integer division gives each dot its own speed. With i = 0 the angle grows by
					// π/80 per tick, one turn per 160 ticks (6.4 s); with i = 4, 40/5*2 = 16, so
					// π/16 per tick and one turn per 1.28 s.
					rad[i] = Math.PI / ( 40/(i+1) * 2 )* time;
				}
				jLabel1.repaint();
			}
		});
        t.start();

		// 状態変化を受け取るリスナを設置
		worker.addPropertyChangeListener(this);
		// タスクを開始
		worker.execute();

		dialog.setLocationRelativeTo(parent);
		// Blocks here while the modal dialog is visible, until propertyChange hides it.
		showUntilDone(dialog);
	}

	/**
	 * Shows the application-modal dialog and returns once DONE has hidden it. It is shown on the
	 * event thread, which also handles DONE, and only while DONE has not disposed it yet, so that
	 * DONE cannot come before the dialog shows and leave it open. MyWorker shows its dialog this
	 * way too.
	 */
	static void showUntilDone(JDialog dialog){
		Runnable show = () -> { if(dialog.isDisplayable()) dialog.setVisible(true); };
		if(SwingUtilities.isEventDispatchThread()){
			show.run();
		}else{
			try {
				SwingUtilities.invokeAndWait(show);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	private final List<BufferedImage> wisps = new ArrayList<BufferedImage>(); 
	private SwingWorker worker; 
	/**
	 * Dot i is a circle of diameter WISP_RUDIUS - i drawn at offset (i, i), with a white centre
	 * fading to a translucent halo of the colour; higher indexes give smaller dots.
	 */
	private void createWisp(Color color){
		wisps.clear();
		for(int i = 0; i < numOfWisp; i++){
			BufferedImage circle = new BufferedImage(WISP_RUDIUS, WISP_RUDIUS, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = circle.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color colorHalo = new Color(color.getRed(), color.getGreen(), color.getBlue(), 100);
			g2.setPaint(new RadialGradientPaint(3, 3, (WISP_RUDIUS-i) / 2.0f, 
					new float[]{0.2f,1.0f},
					new Color[]{Color.WHITE, colorHalo}));
			g2.setComposite(AlphaComposite.SrcOver.derive(0.8f));
			g2.fillOval(i,i,WISP_RUDIUS-i, WISP_RUDIUS-i);
			g2.dispose();
			wisps.add(circle);
		}
	}
	private double[] rad = {0, 0.1, 0.2, 0.3 , 0.4, 0.5};
	private double time = 0;
	public void setText(String str){
		broadcaster.setText(str);
	}
	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ("state".equals(event.getPropertyName()) 
				&& SwingWorker.StateValue.DONE == event.getNewValue()) {
			// Dispose makes isDisplayable false, which is what stops showUntilDone from showing a
			// dialog whose task has already finished.
			t.stop();
			dialog.setVisible(false);
			dialog.dispose();
		}
	}

}
