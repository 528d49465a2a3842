package uk.co.melnerix.exeterchiefsandroid2;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;
import com.redfoundry.viz.LoadView;
import com.redfoundry.viz.cache.TextCache;
import com.redfoundry.viz.interfaces.RFActivityInterface;

/**
 * Map-capable twin of EngineExeterChiefs. Engine passes this class to LoadView only when
 * MapActivity can be loaded.
 */
public class MapExeterChiefs extends  MapActivity implements RFActivityInterface
{
	public LoadView mLoadView;
	
    // File and root info for reading the RFAppConfig.xml file
    public final String APP_XML_FILE = "RFAppConfig.xml";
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

	// Called when the user leaves the activity, e.g. by pressing home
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
	
    /**
     * Static, so it is shared by all instances for the life of the process. It becomes false only
     * when fClearCache is true; otherwise setAppCode runs on every onCreate.
     */
    static boolean first = true;
	
    public final String TAG = "MapExeterChiefs";
    
    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		if( first ){
    		
			if( fClearCache ){
				
				// 5 * 1024 * 1024 = 5,242,880 bytes, the same removal amount as
				// EngineExeterChiefs.
				int CACHE_REMOVE = 5 * 1024 * 1024; // 5 MB
				
				TextCache cache = new TextCache(this);
				cache.clearCache(this, 0L, 0L, CACHE_REMOVE);
				
				first = false;  // update the static variable so cache is not cleared again
				LoadView.setAllowCaching(false);
			}
			
			LoadView.setAppCode(APP_CODE);
        }
		
        // Created after the static setup, unlike in EngineExeterChiefs. Every forwarding callback
        // below relies on this assignment having run.
        mLoadView = new LoadView();
            
        // Then call regular Load View setup
        mLoadView.onCreate(this, 
         		   EngineExeterChiefs.class,
         		   MapExeterChiefs.class,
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
	public boolean onCreateOptionsMenu(Menu menu) {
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
	protected boolean isRouteDisplayed() {
		// Required by MapActivity. Returning false reports that no route information is shown.
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration){
		super.onConfigurationChanged(configuration);
		mLoadView.onConfigurationChanged(this, configuration);
	}
}
