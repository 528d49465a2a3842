/*
 * Stand-in for the app engine com.redfoundry.viz (served by no registry). It reads the app's
 * config, a root element holding <view name="..." text="..." map="true|false"/> elements, shows
 * one view a screen as its name and text, and builds the menu, dialogs and screen stack from it.
 */
package com.redfoundry.viz;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.redfoundry.viz.interfaces.RFActivityInterface;

public class LoadView
{
	private static final String TAG = "LoadView";
	/** Intent extra and saved-state key naming the view a screen shows. */
	public static final String VIEW = "com.redfoundry.viz.VIEW";
	/** Id of the dialog that says the config could not be read. */
	private static final int DIALOG_CONFIG_ERROR = 1;

	// Shared by all screens of the process: the open screens, and the classes and config of the last onCreate.
	private static final List<LoadView> sStack = new ArrayList<LoadView>();
	private static List<Element> sViews = new ArrayList<Element>();
	private static Class<?> sActivityClass;
	private static Class<?> sMapActivityClass;

	private Element mView;
	private Exception mError;

	public static boolean isEmpty() {
		return sStack.isEmpty();
	}

	public static int viewStackDepth() {
		return sStack.size();
	}

	public static void setAppCode(String code) {
		Log.i(TAG, "setAppCode " + code);
	}

	public static void setAllowCaching(boolean allow) {
		Log.i(TAG, "setAllowCaching " + allow);
	}

	public void onCreate(Activity activity, Class<?> activityClass, Class<?> mapActivityClass,
			Bundle savedState, String xmlFile, String xmlRoot) {
		sActivityClass = activityClass;
		sMapActivityClass = mapActivityClass;
		sViews = new ArrayList<Element>();
		try( InputStream in = activity.getAssets().open(xmlRoot + xmlFile) ){
			NodeList views = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("view");
			for( int i = 0; i < views.getLength(); i++ )
				sViews.add((Element) views.item(i));
			String name = (savedState == null) ? null : savedState.getString(VIEW);
			if( name == null )
				name = activity.getIntent().getStringExtra(VIEW);
			show(activity, find(name));
		}
		catch (Exception e) {
			mError = e;
			activity.showDialog(DIALOG_CONFIG_ERROR);
			return;
		}
		sStack.add(this);
	}

	/** The view of that name, else the first; throws when the config has none. */
	private static Element find(String name) {
		for( Element view : sViews )
			if( view.getAttribute("name").equals(name) )
				return view;
		return sViews.get(0);
	}

	private void show(Activity activity, Element view) {
		mView = view;
		activity.setTitle(view.getAttribute("name"));
		TextView text = new TextView(activity);
		text.setText(view.getAttribute("text"));
		activity.setContentView(text);
	}

	public static Dialog onCreateDialog(Activity activity, int id) {
		if( id != DIALOG_CONFIG_ERROR )
			return null;
		Exception error = ((RFActivityInterface) activity).getLoadView().mError;
		return new AlertDialog.Builder(activity)
				.setMessage("The app's config could not be read: " + error)
				.create();
	}

	public static boolean createMenu(Menu menu) {
		for( int i = 0; i < sViews.size(); i++ )
			menu.add(Menu.NONE, i, i, sViews.get(i).getAttribute("name"));
		return !sViews.isEmpty();
	}

	public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		int i = item.getItemId();
		if( i < 0 || i >= sViews.size() )
			return false;
		Element view = sViews.get(i);
		boolean map = "true".equals(view.getAttribute("map")) && sMapActivityClass != null;
		activity.startActivity(new Intent(activity, map ? sMapActivityClass : sActivityClass)
				.putExtra(VIEW, view.getAttribute("name")));
		return true;
	}

	public void onBackPressed(Activity activity) {
		sStack.remove(this);
		activity.finish();
	}

	public void onDestroy(Activity activity) {
		sStack.remove(this);
	}

	public void onSaveInstanceState(Activity activity, Bundle bundle) {
		if( mView != null )
			bundle.putString(VIEW, mView.getAttribute("name"));
	}

	public void onRestoreInstanceState(Activity activity, Bundle icicle) {
		if( mView != null )
			show(activity, find(icicle.getString(VIEW)));
	}

	public void onConfigurationChanged(Activity activity, Configuration configuration) {
		if( mView != null )
			show(activity, mView);
	}

	public void onPause(Activity activity) {
		log("onPause", activity);
	}

	public void onResume(Activity activity) {
		log("onResume", activity);
	}

	public void onRestart(Activity activity) {
		log("onRestart", activity);
	}

	public void onStop(Activity activity) {
		log("onStop", activity);
	}

	public void onUserLeaveHint(Activity activity) {
		log("onUserLeaveHint", activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode + " " + resultCode, activity);
	}

	private static void log(String callback, Activity activity) {
		Log.i(TAG, callback + " " + activity.getClass().getSimpleName());
	}
}
