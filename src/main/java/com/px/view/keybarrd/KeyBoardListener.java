package com.px.view.keybarrd;

/**
 * Told when the on-screen keyboard shows or hides itself (its close and confirm keys).
 */
public interface KeyBoardListener {

	void onKeyBoardShowChanged(boolean showIng);
}
