package com.ky.launcher.dragThing;

import android.view.View;

/**
 * Interface defining an object that can originate a drag.
 */
public interface DragSource {
	/**
	 * Called when a drag started by this source has been dropped. The target
	 * view that received the drop is passed along with the drag object.
	 */
	void onDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success);

	/**
	 * Called when a fling-to-delete of a dragged item has completed.
	 */
	void onFlingToDeleteCompleted();

	/**
	 * Whether this source supports fling-to-delete.
	 */
	boolean supportsFlingToDelete();
}
