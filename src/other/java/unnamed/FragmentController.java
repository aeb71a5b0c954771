/*
 * Lets a host drive its fragment manager. Apart from createController and getFragmentManager,
 * every method forwards to the host's fragmentManager field, passing arguments and results through
 * unchanged. The controller keeps no state beyond the host reference.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class FragmentController {
	public final FragmentHost2<?> host;

	/**
	 * Static factory with the same effect as calling the constructor.
	 */
	public static FragmentController createController(FragmentHost2<?> h) {
		return new FragmentController(h);
	}

	public FragmentController(FragmentHost2<?> h) {
		this.host = h;
	}

	public void dispatchCreate() {
		this.host.fragmentManager.dispatchCreate();
	}

	public void dispatchActivityCreated() {
		this.host.fragmentManager.dispatchActivityCreated();
	}

	public void dispatchStart() {
		this.host.fragmentManager.dispatchStart();
	}

	public void dispatchResume() {
		this.host.fragmentManager.dispatchResume();
	}

	public void dispatchPause() {
		this.host.fragmentManager.dispatchPause();
	}

	public void dispatchStop() {
		this.host.fragmentManager.dispatchStop();
	}

	public void dispatchDestroyView() {
		this.host.fragmentManager.dispatchDestroyView();
	}

	public void dispatchDestroy() {
		this.host.fragmentManager.dispatchDestroy();
	}

	public void execPendingTransactions() {
		this.host.fragmentManager.execPendingActions();
	}

	public FragmentHost3 getFragmentManager() {
		// Unlike the other methods, this gets the manager from the host's getFragmentManagerImpl
		// rather than the fragmentManager field.
		return this.host.getFragmentManagerImpl();
	}

	public void dispatchMenuVisibilityChanged(boolean isVisible) {
		this.host.fragmentManager.dispatchMenuVisibilityChanged(isVisible);
	}

	public Fragment findFragmentByWho(String s) {
		return this.host.fragmentManager.findFragmentByWho(s);
	}

	public boolean dispatchContextItemSelected(MenuItem item) {
		return this.host.fragmentManager.dispatchContextItemSelected(item);
	}

	public void attachFragment(Fragment fragment) {
		// The host is passed as both of attachController's first two arguments, followed by the
		// fragment.
		this.host.fragmentManager.attachController(this.host, this.host, fragment);
	}

	/**
	 * Parameters reach onCreateView in the same order, and its result, possibly null, is returned
	 * as is.
	 */
	public View createView(View view, String name, Context context, AttributeSet attrs) {
		return this.host.fragmentManager.onCreateView(view, name, context, attrs);
	}

	/**
	 * restoreAllState takes a Parcelable of this kind together with a NonConfigState, the type
	 * retainNonConfig returns.
	 */
	public Parcelable saveAllState() {
		return this.host.fragmentManager.saveAllState();
	}

	public void restoreAllState(Parcelable state, NonConfigState nonConfig) {
		this.host.fragmentManager.restoreAllState(state, nonConfig);
	}

	public NonConfigState retainNonConfig() {
		return this.host.fragmentManager.retainNonConfig();
	}

	public void noteStateNotSaved() {
		this.host.fragmentManager.noteStateNotSaved();
	}

	public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
		this.host.fragmentManager.dispatchMultiWindowModeChanged(isInMultiWindowMode);
	}

	public void dispatchConfigurationChanged(Configuration newConfig) {
		this.host.fragmentManager.dispatchConfigurationChanged(newConfig);
	}

	/**
	 * The boolean results of the menu methods come straight from the manager.
	 */
	public boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		return this.host.fragmentManager.dispatchCreateOptionsMenu(menu, inflater);
	}

	public boolean dispatchPrepareOptionsMenu(Menu menu) {
		return this.host.fragmentManager.dispatchPrepareOptionsMenu(menu);
	}

	public boolean dispatchOptionsItemSelected(MenuItem item) {
		return this.host.fragmentManager.dispatchOptionsItemSelected(item);
	}

	public void dispatchOptionsMenuClosed(Menu menu) {
		this.host.fragmentManager.dispatchOptionsMenuClosed(menu);
	}

	public boolean hasOptionsMenu() {
		return this.host.fragmentManager.hasOptionsMenu();
	}
}
