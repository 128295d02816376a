/*
 * Keeps a frame's last bounds in normal state, updated by a move and resize listener that the
 * constructor installs. It writes or reads those bounds, with the frame's extended state, in
 * BindProperties under the given name plus fixed suffixes.
 */
package jp.gartetix.common.gui;

import java.awt.Frame;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Arrays;

import jp.gartetix.common.parabind.BindProperties;

public class FrameBoundSetter {
	private Frame frame;
	/**
	 * Updated only while the frame is NORMAL, so a maximized frame's size never replaces the saved
	 * normal bounds.
	 */
	Rectangle bound;
	private static String BOUND = "_frame_bounds";
	private static String STATE = "_frame_states";
	
	public void setProperty(BindProperties properties, String name){		
		System.out.println("save:"+bound);
		properties.setProperty(name + BOUND, bound.x, bound.y, bound
				.width, bound.height);
		// A minimized frame, also one minimized from maximized, is stored as state 0, so restore
		// never starts minimized.
		if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
			properties.setProperty(name + STATE, 0);
		} else {
			properties.setProperty(name + STATE, frame.getExtendedState());
		}
	}
	
	public void restore(BindProperties properties, String name, int x, int y, int w, int h){
		int[] bound = properties.getIntArrayProperty(name + BOUND);
		System.out.println("Set:"+Arrays.toString(bound));
		// A stored entry without exactly four values falls back to the x, y, w, h arguments.
		if (bound.length != 4)
			bound = new int[] { x, y, w, h };			
		frame.setBounds(bound[0], bound[1], bound[2], bound[3]);
		// A missing state defaults to 0, which is Frame.NORMAL.
		frame.setExtendedState(properties.getIntProperty(name + STATE, 0));
	}

	public FrameBoundSetter(Frame frame) {
		this.frame = frame;
		bound = frame.getBounds();
		
		frame.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				if (frame.getExtendedState() == Frame.NORMAL) {
					// A frame that is not showing has no screen location: the exception is printed
					// and the move is not recorded.
					try {
						final Point pt = frame.getLocationOnScreen();
						// A position with a negative screen coordinate is not recorded.
						if(pt.x < 0 || pt.y < 0) return;
						bound.setLocation(pt);
						System.out.println(bound);
					} catch (IllegalComponentStateException icse) {
						icse.printStackTrace();
					}

				}
			}
			public void componentResized(ComponentEvent e){
				if (frame.getExtendedState() == Frame.NORMAL) {
					bound.setSize(frame.getSize());
					System.out.println(bound);
				}
				
			}
		
		
		});
	}
}
