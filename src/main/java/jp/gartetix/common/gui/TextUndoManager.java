/*
 * Keeps a Swing text document's undo history and groups edits, so that one undo or redo steps back
 * or forward over a whole run of edits. Installing it on a text component listens for the
 * document's edits and gives the component one shared handler. That handler marks group boundaries
 * when the caret keys are pressed, the mouse is pressed or focus changes, and it runs undo on
 * Ctrl+Z and redo on Ctrl+Y. A boundary is a shared marker edit that goes into the history just
 * before the next real edit; undo and redo then walk back or forward over adjacent edits that have
 * the same presentation name, stopping at a marker.
 */
package jp.gartetix.common.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class TextUndoManager extends UndoManager implements UndoableEditListener {
	
	private static final long serialVersionUID = -1072645009273645315L;
	/**
	 * Created on the first install and then shared by every component installed afterwards.
	 */
	protected EventHandler handler;
	
	public void install(JTextComponent tc){
		if(tc == null)return;
		
	      Document doc = tc.getDocument();
	      // Registers this manager, so every later document edit arrives through
	      // undoableEditHappened.
	      doc.addUndoableEditListener(this);
	      if(handler == null){
	    	  handler = createHandler();
	      }
	      tc.addKeyListener(handler);
	      tc.addMouseListener(handler);
	      tc.addFocusListener(handler);
	      update();
	}
	
	public void uninstall(JTextComponent tc){
		if(tc == null)return;
		
	      Document doc = tc.getDocument();
	      doc.removeUndoableEditListener(this);
	      tc.removeKeyListener(handler);
	      tc.removeMouseListener(handler);
	      tc.removeFocusListener(handler);
	}
	
	protected EventHandler createHandler(){
		return new EventHandler();
	}
	
	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		addEdit(e.getEdit());
		update();
	}
	
	/**
	 * Empty hook, called after each change to the history so that subclasses can refresh undo and
	 * redo controls.
	 */
	public void update(){}
	
	@Override
	public synchronized void discardAllEdits() {
		super.discardAllEdits();
		update();
	}
	
	/**
	 * Set by addSeparator and cleared once the marker has been placed in front of the next real
	 * edit, so several requests with no edit between them yield a single marker.
	 */
	protected boolean separate = false;
	public void addSeparator(){
		separate = true;
	}

	@Override
	public synchronized boolean addEdit(UndoableEdit anEdit) {
		if(separate){
			// Because SEP.replaceEdit accepts only itself, a marker added straight after another
			// marker replaces it instead of stacking.
			super.addEdit(SEP);
			separate = false;
		}
		return super.addEdit(anEdit);
	}

	@Override
	public synchronized void undo() throws CannotUndoException {
		// Returns quietly instead of throwing CannotUndoException when there is nothing to undo.
		if(!canUndo())return;
		
		// Taken while SEP is insignificant, so any markers are skipped and this is the newest real
		// edit; its name sets what the loop may group with it.
		UndoableEdit end = super.editToBeUndone();
		
		super.undo();
		
		loopUndo(end);
		update();
		// Ensures that typing after an undo begins a new group.
		addSeparator();
	}
	
	/**
	 * Undoes further edits while each one has the same presentation name as the first. For
	 * example, with the history [insert, insert, SEP, insert] an undo removes the last insert, and
	 * the loop then stops at SEP and leaves the first two inserts in place.
	 */
	protected void loopUndo(UndoableEdit first){
		String name = first.getPresentationName();
		// While SEP is significant, editToBeUndone can return the marker, whose name ends the
		// loop. It must be reset afterwards so that an ordinary undo steps over markers.
		SEP.significant = true;
		for(UndoableEdit u = super.editToBeUndone();
				u != null && name.equals(u.getPresentationName());
				u = super.editToBeUndone()){
			super.undo();
		}
		SEP.significant = false;
	}

	@Override
	public synchronized void redo() throws CannotRedoException {
		if(!canRedo())return;
		
		UndoableEdit end = super.editToBeRedone();
		
		super.redo();
		
		loopRedo(end);
		update();
		addSeparator();
	}
	
	/**
	 * Mirrors loopUndo in the redo direction, using the same marker rule.
	 */
	protected void loopRedo(UndoableEdit first){
		String name = first.getPresentationName();
		SEP.significant = true;
		for(UndoableEdit u = super.editToBeRedone();
				u != null && name.equals(u.getPresentationName());
				u = super.editToBeRedone()){
			super.redo();
		}
		SEP.significant = false;
	}
	
	protected class EventHandler implements KeyListener, MouseListener, FocusListener{
		
		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			// Caret movement keys only mark a boundary, so edits made before and after moving the
			// caret undo separately.
			switch(e.getKeyCode()){
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
				addSeparator();
				break;
			case KeyEvent.VK_Z:
				zKeyPressed(e);
				break;
			case KeyEvent.VK_Y:
				yKeyPressed(e);
				break;
			default:
				break;
			}
		}
		protected void zKeyPressed(KeyEvent e){
			
			// Ctrl+Z(アンドゥ) 押下時の処理
			if (e.isControlDown()){
				TextUndoManager.this.undo();
				// Consumed so that the component does not process the Ctrl+Z itself after the
				// undo.
				e.consume();
			}
		}
		protected void yKeyPressed(KeyEvent e){
			// Ctrl+Y(リドゥ) 押下時の処理
			if (e.isControlDown()){
				TextUndoManager.this.redo();
				e.consume();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

		@Override
		public void mouseClicked(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Clicking to move the caret also starts a new group.
			addSeparator();
			
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void focusGained(FocusEvent e) {
			addSeparator();
		}

		@Override
		public void focusLost(FocusEvent e) {
			addSeparator();
		}
		
	}
	
	/**
	 * One instance is shared by every boundary; its significant flag is switched only inside
	 * loopUndo and loopRedo.
	 */
	protected final UndoSeparater SEP = new UndoSeparater();
	
	/**
	 * Marker edit: its undo and redo do nothing and always report that they can run, so passing
	 * over it never changes the text.
	 */
	protected class UndoSeparater implements UndoableEdit {

		@Override
		public void undo() throws CannotUndoException {
		}

		@Override
		public boolean canUndo() {
			return true;
		}

		@Override
		public void redo() throws CannotRedoException {
		}

		@Override
		public boolean canRedo() {
			return true;
		}

		@Override
		public void die() {
		}

		@Override
		public boolean addEdit(UndoableEdit anEdit) {
			return false;
		}

		@Override
		public boolean replaceEdit(UndoableEdit anEdit) {
			// True only for itself, which is how CompoundEdit collapses a run of consecutive
			// markers into one.
			return anEdit == this;
		}

		protected boolean significant = false;
		@Override
		public boolean isSignificant() {
			return significant;
		}

		@Override
		public String getPresentationName() {
			return "無処理";
		}

		@Override
		public String getUndoPresentationName() {
			return "無処理";
		}

		@Override
		public String getRedoPresentationName() {
			return "無処理";
		}
		
	}
	
}
