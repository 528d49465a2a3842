/*
 * Robolectric tests that drive EngineExeterChiefs and MapExeterChiefs through creation, menus, the
 * back key, saved state, rotation and other lifecycle steps. They check the shown title and text,
 * the Intents that menu choices start, and the lines LoadView logs under its tag. They also check
 * LoadView's static screen stack. That stack and the parsed views live for the whole process, so
 * every test backs out of or destroys each screen it opens to leave the stack empty for the next
 * test. MapExeterChiefs.first is static too, and the cache test sets it back at its end.
 */
package uk.co.melnerix.exeterchiefsandroid2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.redfoundry.viz.LoadView;

/** The engine's state is static: each test starts with no screen open and closes what it opens. */
@RunWith(RobolectricTestRunner.class)
public class ExeterChiefsTest {

	/**
	 * LoadView shows a view by calling setContentView with a single TextView, so that text is the
	 * first child of the content frame. The cast throws ClassCastException if the activity set
	 * other content.
	 */
	private static TextView content(Activity activity) {
		return (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Only the message text is kept, in logging order, which lets tests compare whole sequences.
	 * Stream.toList needs Java 16 or later.
	 */
	private static List<String> log() {
		return ShadowLog.getLogsForTag("LoadView").stream().map(item -> item.msg).toList();
	}

	/** Chooses the options menu item of that title and returns the Intent that it started. */
	private static Intent choose(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		// The call returns true only when the config held at least one view to list.
		assertTrue(activity.onCreateOptionsMenu(menu));
		// Every item with a matching title is selected. If titles repeat, several activities start
		// and only the earliest is returned. If none matches, getNextStartedActivity gives null.
		for( int i = 0; i < menu.size(); i++ )
			if( menu.getItem(i).getTitle().equals(title) )
				assertTrue(activity.onOptionsItemSelected(menu.getItem(i)));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The file is zero-filled to the given length. Its modified time, in milliseconds, fixes its
	 * place in the oldest-first order that cache clearing deletes in.
	 */
	private static File cacheFile(String name, int bytes, long modified) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try( RandomAccessFile out = new RandomAccessFile(file, "rw") ){
			out.setLength(bytes);
		}
		file.setLastModified(modified);
		return file;
	}

	/**
	 * Two screens give a stack depth of 2, one push per successful onCreate. Yet the app code is
	 * logged only once across both creations.
	 */
	@Test
	public void startShowsTheFirstViewAndRegistersTheAppCodeOnce() {
		ActivityController<EngineExeterChiefs> first = Robolectric.buildActivity(EngineExeterChiefs.class).setup();
		ActivityController<EngineExeterChiefs> second = Robolectric.buildActivity(EngineExeterChiefs.class).setup();
		assertEquals("Home", first.get().getTitle());
		assertEquals("News and results.", content(first.get()).getText().toString());
		assertEquals(2, LoadView.viewStackDepth());
		// Destroying both removes each from the stack. The order does not matter because removal
		// is by identity.
		second.destroy();
		first.destroy();
		assertEquals(1, Collections.frequency(log(), "setAppCode 4F63-185DE"));
	}

	/** A device without the maps library: the app's class loader finds no com.google.android.maps class. */
	@Implements(className = "android.app.ContextImpl")
	public static class ShadowContextWithoutMaps extends ShadowContextImpl {
		@Implementation
		@Override
		protected ClassLoader getClassLoader() {
			// Each call wraps the real loader in a new one. Names in the maps package fail as if
			// the library were absent, and every other name goes on to the real loader.
			return new ClassLoader(super.getClassLoader()) {
				@Override
				protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
					if( name.startsWith("com.google.android.maps.") )
						throw new ClassNotFoundException(name);
					return super.loadClass(name, resolve);
				}
			};
		}
	}

	/**
	 * The shadow applies to this test only. Every other test sees the maps classes.
	 */
	@Test
	@Config(shadows = ShadowContextWithoutMaps.class)
	public void withoutTheMapsLibraryAMapViewOpensInThePlainActivity() {
		ActivityController<EngineExeterChiefs> engine = Robolectric.buildActivity(EngineExeterChiefs.class).setup();
		// Ground is a map view. With no loadable maps class, its Intent must name the plain engine
		// activity rather than MapExeterChiefs.
		assertEquals(EngineExeterChiefs.class.getName(), choose(engine.get(), "Ground").getComponent().getClassName());
		engine.destroy();
	}

	@Test
	public void mapScreenShowsTheMapViewAndGoesBack() {
		ActivityController<EngineExeterChiefs> engine = Robolectric.buildActivity(EngineExeterChiefs.class).setup();
		Intent started = choose(engine.get(), "Ground");
		assertEquals(MapExeterChiefs.class.getName(), started.getComponent().getClassName());
		// The log is cleared so that the map screen's own first line, its setAppCode, lands at
		// index 0 below.
		ShadowLog.clear();
		// The map screen is built from the started Intent, so its VIEW extra makes it show Ground
		// rather than the first view.
		MapExeterChiefs map = Robolectric.buildActivity(MapExeterChiefs.class, started).setup().get();
		assertEquals("How to get to the ground.", content(map).getText().toString());
		assertEquals(Arrays.asList("setAppCode 4F63-185DE"), log().subList(0, 1));
		assertFalse(map.isRouteDisplayed());
		// Back both finishes the map screen and pops it. Only the engine screen stays, so the
		// depth is 1.
		map.onBackPressed();
		assertTrue(map.isFinishing());
		assertEquals(1, LoadView.viewStackDepth());
		engine.destroy();
	}

	@Test
	public void menuListsTheViewsAndOpensTheChosenOne() {
		ActivityController<EngineExeterChiefs> engine = Robolectric.buildActivity(EngineExeterChiefs.class).setup();
		RoboMenu menu = new RoboMenu(engine.get());
		engine.get().onCreateOptionsMenu(menu);
		// The config holds three views. Items get ids 0 to 2 in config order, so Fixtures, the
		// second, is at index 1.
		assertEquals(3, menu.size());
		assertEquals("Fixtures", menu.getItem(1).getTitle());
		Intent started = choose(engine.get(), "Fixtures");
		// Fixtures is not a map view, so it opens in the plain activity with the view's name as
		// the VIEW extra.
		assertEquals(EngineExeterChiefs.class.getName(), started.getComponent().getClassName());
		assertEquals("Fixtures", started.getStringExtra(LoadView.VIEW));
		engine.destroy();
	}

	@Test
	public void backClosesTheScreenAndLeavesTheStack() {
		EngineExeterChiefs engine = Robolectric.buildActivity(EngineExeterChiefs.class).setup().get();
		// No destroy is needed: back already removed the only screen, so the stack is empty.
		engine.onBackPressed();
		assertTrue(engine.isFinishing());
		assertTrue(LoadView.isEmpty());
	}

	@Test
	public void aMissingConfigShowsTheErrorDialogAndNoScreen() {
		ActivityController<EngineExeterChiefs> engine = Robolectric.buildActivity(EngineExeterChiefs.class);
		// The root is changed before setup runs onCreate, so the asset open fails. The error
		// dialog is shown and the screen is never pushed.
		engine.get().APP_XML_ROOT = "missing/";
		engine.setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("missing/RFAppConfig.xml"));
		assertTrue(LoadView.isEmpty());
		engine.destroy();
	}

	@Test
	public void theShownViewSurvivesRecreation() {
		// The first screen starts on Fixtures through the Intent extra. The second gets no extra,
		// so without the saved Bundle it would show the first view, Home.
		Intent fixtures = new Intent().putExtra(LoadView.VIEW, "Fixtures");
		ActivityController<EngineExeterChiefs> before = Robolectric.buildActivity(EngineExeterChiefs.class, fixtures).setup();
		Bundle saved = new Bundle();
		// The Bundle must be filled before destroy. Destroy also pops the first screen, so only
		// the recreated one is on the stack.
		before.saveInstanceState(saved).destroy();
		ActivityController<EngineExeterChiefs> after = Robolectric.buildActivity(EngineExeterChiefs.class).setup(saved);
		assertEquals("Fixtures", after.get().getTitle());
		after.destroy();
	}

	@Test
	public void bothActivitiesLayTheViewOutAgainOnRotation() {
		// The map screen gets no Intent, so it shows the first view.
		ActivityController<EngineExeterChiefs> engine = Robolectric.buildActivity(EngineExeterChiefs.class).setup();
		ActivityController<MapExeterChiefs> map = Robolectric.buildActivity(MapExeterChiefs.class).setup();
		Configuration landscape = new Configuration();
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		for( ActivityController<? extends Activity> controller : Arrays.asList(engine, map) ){
			Activity activity = controller.get();
			TextView before = content(activity);
			// assertSame requires the activity to survive the change rather than be recreated.
			// assertNotSame then shows that a new TextView with the same text was laid out.
			controller.configurationChange(landscape);
			assertSame(activity, controller.get());
			assertNotSame(before, content(activity));
			assertEquals(before.getText(), content(activity).getText());
		}
		// Backing out of the map screen and destroying the engine screen leave the stack empty.
		map.get().onBackPressed();
		engine.destroy();
	}

	@Test
	public void lifecycleCallbacksReachTheEngine() {
		ActivityController<EngineExeterChiefs> engine = Robolectric.buildActivity(EngineExeterChiefs.class).setup();
		ShadowLog.clear();
		// onStart and onCreate are not expected in the log, so only the callbacks listed are
		// forwarded with a log line. Destroy logs nothing but still pops the screen.
		engine.userLeaving().pause().stop().restart().start().resume();
		// RESULT_OK is -1, which gives the "7 -1" line below.
		shadowOf(engine.get()).callOnActivityResult(7, Activity.RESULT_OK, null);
		engine.pause().stop().destroy();
		assertEquals(Arrays.asList("onUserLeaveHint", "onPause", "onStop", "onRestart", "onResume",
				"onActivityResult 7 -1", "onPause", "onStop"),
				log().stream().map(line -> line.replace(" EngineExeterChiefs", "")).toList());
		assertTrue(LoadView.isEmpty());
	}

	@Test
	public void clearingTheCacheRemovesTheOldestFilesUpToFiveMegabytes() throws Exception {
		// Worked example with 5 MiB to remove: oldest goes first (3 MiB removed, still under 5
		// MiB), then older (6 MiB, limit reached). Newest, 1 MiB, is kept.
		File oldest = cacheFile("oldest", 3 << 20, 1000000L);
		File older = cacheFile("older", 3 << 20, 2000000L);
		File newest = cacheFile("newest", 1 << 20, 3000000L);
		ActivityController<EngineExeterChiefs> engine = Robolectric.buildActivity(EngineExeterChiefs.class);
		// The flag is set before create, because clearing happens inside onCreate.
		engine.get().fClearCache = true;
		engine.create();
		assertFalse(oldest.exists() || older.exists());
		assertTrue(newest.exists());
		assertTrue(log().contains("setAllowCaching false"));
		// Resuming clears once more. The remaining 1 MiB file is deleted because removal stops
		// only at 5 MiB or when no files are left.
		engine.start().resume(); // the root screen clears again each time it resumes
		assertFalse(newest.exists());

		// MapExeterChiefs clears once only.
		File first = cacheFile("first", 1, 4000000L);
		ActivityController<MapExeterChiefs> map = Robolectric.buildActivity(MapExeterChiefs.class);
		map.get().fClearCache = true;
		map.setup();
		File second = cacheFile("second", 1, 5000000L);
		// This second map screen also asks to clear, yet second survives. This shows that the
		// clearing is not repeated.
		ActivityController<MapExeterChiefs> again = Robolectric.buildActivity(MapExeterChiefs.class);
		again.get().fClearCache = true;
		again.setup();
		assertFalse(first.exists());
		assertTrue(second.exists());
		// Both map screens and the engine screen leave the stack, so later tests start from empty.
		again.get().onBackPressed();
		map.get().onBackPressed();
		engine.destroy();
		// The static flag is set back to true, the state in which the first map screen above
		// cleared. A later or repeated run then behaves the same.
		MapExeterChiefs.first = true;
	}
}
