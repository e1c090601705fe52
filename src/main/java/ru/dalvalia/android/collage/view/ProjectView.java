/*
 * Displays a ProjectEditor and routes touches to it. onDraw binds the editor to this view,
 * rebuilds its buffer and gives its page cache the context, then draws once its width and height
 * are both above 1. onTouchEvent hands each event to the editor, forwards down events and every
 * other move event to the layers listener, and feeds the gesture detector for taps.
 */
package ru.dalvalia.android.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ru.dalvalia.android.collage.render.ProjectEditor;

public class ProjectView extends View {
	protected boolean enabled = true;
	public ProjectEditor project;
	protected View.OnTouchListener layersTouchListener;
	protected View.OnClickListener doubleClickListener;
	/**
	 * Field initializers run before each constructor body, so this listener already exists when
	 * the constructors build their GestureDetector.
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureForwarder(this);
	protected GestureDetector gestureDetector;
	protected boolean touchArmed = true;
	protected boolean handMode;

	public ProjectView(Context context) {
		super(context);
		this.gestureDetector = new GestureDetector(context, gestureListener);
	}

	public ProjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.gestureDetector = new GestureDetector(context, gestureListener);
	}

	public ProjectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.gestureDetector = new GestureDetector(context, gestureListener);
	}

	/**
	 * A null project is ignored and the current one kept.
	 */
	public void setProject(ProjectEditor project) {
		if (project != null) {
			this.project = project;
			this.project.draw(null, true);
			this.project.fitToView(true);
		}
	}

	public boolean getEnabled() {
		return enabled;
	}

	public boolean getHandMode() {
		return handMode;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (project != null) {
			// Binds only when the editor was last attached to another view or none, so its buffer
			// is rebuilt once per change of view.
			if (project.view != this) {
				project.view = this;
				project.rebuildBuffer(true);
				project.pages.cache.setContext(getContext());
			}
			if (project.width > 1 && project.height > 1)
				project.draw(canvas, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (project != null && enabled && event != null) {
			project.handleTouch(event);
			if (layersTouchListener != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchArmed = true;
					break;
				case MotionEvent.ACTION_MOVE:
					// only every other move event is forwarded
					if (touchArmed) {
						touchArmed = false;
						layersTouchListener.onTouch(this, event);
						break;
					} else {
						touchArmed = true;
						break;
					}
				}
			}
		}
		// The detector sees every event, even when disabled or with no project; returning true
		// keeps the rest of the gesture coming to this view.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only this field changes; onTouchEvent checks it before passing events to the editor and
		// the layers listener.
		this.enabled = enabled;
	}

	public void setHandMode(boolean handMode) {
		this.handMode = handMode;
		// Turning hand mode on clears any selection; project must be set before this is called
		// with true.
		if (this.handMode) {
			if (project.getSelectedItem() != null)
				project.clearSelection();
		}
	}

	public void setOnDoubleClickListener(View.OnClickListener l) {
		doubleClickListener = l;
	}

	public void setOnLayersTouchListener(View.OnTouchListener l) {
		layersTouchListener = l;
	}
}
