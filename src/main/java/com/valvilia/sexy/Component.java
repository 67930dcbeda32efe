/*
 * Base node of a tree of lifecycle components: each callback on a parent is passed to every child
 * in insertion order, so one call on the root reaches the whole tree. attach and create both store
 * the activity; attach also clears detached, and create clears paused. A child added after attach
 * is not attached until attach is called again on its parent.
 */
package com.valvilia.sexy;

import android.content.Intent;

import java.util.ArrayList;

public class Component {

	public SexyActivity activity;
	public boolean detached = true;
	public boolean paused = true;
	
	public ArrayList<Component> children;
	/**
	 * A component already present is ignored, so no child gets the same callback twice; the list
	 * is created on the first add.
	 */
	public void addChild(Component c) {
		if (children == null)
			children = new ArrayList<Component>();
		if (!children.contains(c))
			children.add(c);
	}
	
	public void attach(SexyActivity activity) {
		this.activity = activity;
		this.detached = false;
		if (children != null) {
			for (Component child : children)
				child.attach(activity);
		}
	}
	
	/**
	 * Drops the whole list, so later callbacks reach no children, while the old children keep
	 * their own activity reference.
	 */
	public void clearChildren() {
		this.children = null;
	}
	
	// Dispatch activity results to the children
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (children != null) {
			for (Component child : children)
				child.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	// Dispatch back-key presses, returns true if any child intercepted it
	public boolean onBackPressed() {
		boolean intercepted = false;
		if (children != null) {
			// The child call comes before the || so every child sees the press even after an
			// earlier child has returned true.
			for (Component child : children)
				intercepted = child.onBackPressed() || intercepted;
		}
		return intercepted;
	}
	
	public void create(SexyActivity activity) {
		this.activity = activity;
		this.paused = false;
		if (children != null) {
			for (Component child : children)
				child.create(activity);
		}
	}

	/**
	 * destroy() does not set paused back to true; only create changes that flag.
	 */
	public void destroy() {
		if (children != null) {
			for (Component child : children)
				child.destroy();
		}
	}
	
	public void pause() {
		if (children != null) {
			for (Component child : children)
				child.pause();
		}
	}
	
	public void resume() {
		if (children != null) {
			for (Component child : children)
				child.resume();
		}
	}
	
	public void start() {
		if (children != null) {
			for (Component child : children)
				child.start();
		}
	}

	public void stop() {
		if (children != null)
		{
			for (Component child : children)
				child.stop();
		}
	}
}
