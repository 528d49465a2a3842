/*
 * An Android activity that hands its lifecycle, back-key, state-saving, menu, dialog,
 * activity-result and configuration callbacks to a LoadView it creates in onCreate. The other
 * callbacks use mLoadView, so they rely on onCreate having run first. On the first creation, when
 * LoadView reports empty, it can clear the cache and sets the app code. It then checks whether the
 * system maps library supplies MapActivity and passes either the map activity class or null to
 * LoadView.onCreate, along with the config file name and root.
 */
package uk.co.melnerix.exeterchiefsandroid2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.redfoundry.viz.LoadView;
import com.redfoundry.viz.cache.TextCache;
import com.redfoundry.viz.interfaces.RFActivityInterface;

import dalvik.system.DexClassLoader;

public class EngineExeterChiefs extends Activity implements RFActivityInterface
{
	/**
	 * A new LoadView is made in each onCreate; callbacks that use it before then would hit null.
	 */
	public LoadView mLoadView;
	
    // File and root info for reading the RFAppConfig.xml file
    public final String APP_XML_FILE = "RFAppConfig.xml";
    /**
     * Passed as the last argument of LoadView.onCreate, next to APP_XML_FILE.
     */
    String APP_XML_ROOT = "";
    
	/* App code passed to LoadView */
    String APP_CODE = "4F63-185DE";
    
    /* Determines if the cache should be cleared on startup
     *   If false, existing cached files are preserved.
     *   If true, cached items are removed when the app first starts.
     */
    public boolean fClearCache = false;
	
    @Override
    protected void onRestoreInstanceState(Bundle icicle){
       mLoadView.onRestoreInstanceState(this, icicle);
    }

	@Override
	public void onUserLeaveHint(){
    	mLoadView.onUserLeaveHint(this);
    }
	
    @Override
    public void onBackPressed(){
    	mLoadView.onBackPressed(this);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle bundle){
    	mLoadView.onSaveInstanceState(this, bundle);
    }

	@Override
	public LoadView getLoadView(){
		return mLoadView;
	}
	
    public final String TAG = "EngineExeterChiefs";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
            
        mLoadView = new LoadView();
		
		/*If static LoadView isEmpty, this ensures cache is cleared once on creation of first Activity*/
    	if( LoadView.isEmpty() ){
    		
    		// fClearCache defaults to false, so this block and the one in onResume only run if
    		// that field is changed.
    		if( fClearCache ){
    			
    			// 5 * 1024 * 1024 gives 5,242,880, passed as the last argument of clearCache.
    			int CACHE_REMOVE = 5 * 1024 * 1024; // 5 MB
    			
    			TextCache cache = new TextCache(this);
    			cache.clearCache(this, 0L, 0L, CACHE_REMOVE);
    			
    			// This is a static LoadView call rather than one on mLoadView, so it is not tied
    			// to this instance.
    			LoadView.setAllowCaching(false);
    		}

    		// This runs only while LoadView.isEmpty() is true, so later activity instances skip
    		// setting the app code.
    		LoadView.setAppCode(APP_CODE);
		}

    	/* The below code detects if google map API libraries are present on the device*/
    	Class mapActivityClassRef = MapExeterChiefs.class;
    	
    	ClassLoader parent = getClassLoader();
		String targetLocation = getFilesDir().getAbsolutePath();
		// A child class loader over the system maps jar, with the app's files directory as its
		// output directory and the app's own loader as parent.
		ClassLoader childLoader = new DexClassLoader("/system/framework/com.google.android.maps.jar", targetLocation, null, parent); 
		
		try {
			Class<?> mapActivityClass = childLoader.loadClass("com.google.android.maps.MapActivity");
			
			if( mapActivityClass == null)
				mapActivityClassRef = null;
		} 
		catch (ClassNotFoundException e) {
			 // With the class not found, LoadView.onCreate receives null in place of
			 // MapExeterChiefs.class.
			 mapActivityClassRef = null;
		}
    	
        mLoadView.onCreate(this, 
        		   EngineExeterChiefs.class,
        		   mapActivityClassRef,
        		   savedInstanceState, 
        		   APP_XML_FILE, 
        		   APP_XML_ROOT );
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mLoadView.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		
		// Cache clearing on resume needs both a view stack depth of 0 or 1 and fClearCache set.
		if( (LoadView.viewStackDepth() <= 1) && (fClearCache) ){	
			
			int CACHE_REMOVE = 5 * 1024 * 1024; // 5 MB
			
			TextCache cache = new TextCache(this);
			cache.clearCache(this, 0L, 0L, CACHE_REMOVE);
			
			LoadView.setAllowCaching(false);
		}
        // This runs after the optional clear, so LoadView resumes with caching already switched
        // off when the clear happened.
        mLoadView.onResume(this);
    }
    
    @Override
    public void onRestart() {
    	super.onRestart();
        mLoadView.onRestart(this);       
    }
    
    @Override
    public void onStop() {
    	super.onStop();
   		mLoadView.onStop(this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
   		mLoadView.onDestroy(this);
    }
    
    //------------------------------------------------------
    //	Methods to override:	
    //------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoadView.onActivityResult(this, requestCode, resultCode, data);
    }
        
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu creation and item handling go to static LoadView methods, not to mLoadView.
		return(LoadView.createMenu(menu));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return(LoadView.onOptionsItemSelected(this, item));
	}
	
	@Override
    public Dialog onCreateDialog( int id ){
    	return(LoadView.onCreateDialog(this, id));
	}

	@Override
	public void onConfigurationChanged(Configuration configuration){
		super.onConfigurationChanged(configuration);
		mLoadView.onConfigurationChanged(this, configuration);
	}
}
