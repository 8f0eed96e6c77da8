package com.ky.launcher.dragThing;

/**
 * An interface for a workspace to implement that allows a a DragController to
 * hint to it that it is currently in a drag operation.
 * 
 * In practice, this should be used to implement edge scrolling in a workspace
 * (e.g. scroll left when the user drags an item to the left edge of the
 * workspace).
 * 
 * onEnterScrollArea, onExitScrollArea, scrollLeft, and scrollRight are not
 * gauranteed to be matched (e.g. onEnterScrollArea will not necessarily be
 * called before onExitScrollArea). Implementations should ensure that there are
 * no side effects if the caller attempts to rectract an action (e.g.
 * onExitScrollArea called without a preceding call to onEnterScrollArea).
 */
public interface DragScroller {
	/**
	 * The meaning of direction and of the returned boolean is decided by the implementation and
	 * its caller.
	 */
	public boolean onEnterScrollArea(int x, int y, int direction);

	/**
	 * This can arrive with no matching onEnterScrollArea, so it must leave state unchanged when no
	 * scroll area was entered.
	 */
	public boolean onExitScrollArea();

	public void scrollLeft(DropTarget.DragObject dragObject);

	public void scrollRight(DropTarget.DragObject dragObject);
}
