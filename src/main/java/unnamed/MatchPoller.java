package unnamed;

import java.util.Vector;

/**
 * Background thread that updates the location and asks the match service for matches every
 * checkInterval minutes.
 */
public class MatchPoller extends BackgroundTask implements Runnable {
    private volatile Thread worker;
    private boolean stopped;
    private int retryCount;
    private MatchService matchFinder;
    public GeoPoint locator;
    
    public MatchPoller(){
        this.worker = null;
        this.stopped = false;
        // Number of location failures in a row allowed before validity checks stop; it is set back
        // to 5 on each success.
        this.retryCount = 5;
        this.matchFinder = MatchService.getInstance();  
        this.locator = null;
    }
    
    public final boolean start(){  
        if(worker != null){
            stopWorker();
        }
        
        stopped = false;       
        worker = new Thread(this);
        worker.start();
        
        return true;
    }
    
    public final void stop(){
        stopWorker();
    }
    
    public final void stopWorker(){
        // The flag and the cleared worker end the loop after its current poll or sleep, also when
        // start() sets the flag back at once.
        stopped = true;
        if(worker != null){
            worker.interrupt();
        }
        // The old thread is not joined and may still finish a poll that is already running.
        worker = null;
    }
    
    public void run() {  
      
        /*
         * Load the location provider class by name, if it is present
         */
        try {
            // Loaded by name so the build works without that class; any failure leaves locator
            // null.
            locator = (GeoPoint)Class.forName("unnamed.GpsLocation").newInstance();
        }
        catch(Exception ignore){
        }
        
        // if that fails, fall back to the default locator
        if(null == locator){
            locator = new FallbackLocator();
        }
        
        while(!stopped && worker == Thread.currentThread()){                         
            pollOnce();

            if(!stopped){
                try {
                    // Example: checkInterval 10 gives 600000 ms. The interrupt from stopWorker ends
                    // the sleep early, and the loop condition is then checked again.
                    Thread.sleep(SearchSettings.getInstance().checkInterval * 60 * 1000);
                }
                catch (Exception ignore) {
                }
            }
        }
    }

    /*
     * Updates the location, giving up after 5 failures in a row,
     * then searches for matches around it
     */
    private void pollOnce() {          
        Vector matches = null;
        
        // Once retryCount reaches 0 the locator is no longer checked, and the last stored
        // coordinates are used for good.
        if (retryCount > 0) {
            
            // check the validity of the location stuff
            if (locator.isValid()
                    && locator.latitude >= -90.0)
            {
                SearchSettings.getInstance().setLocation(
                        locator.latitude, 
                        locator.longitude);
                SearchSettings.getInstance().gpsOn = true;                        
                retryCount = 5;
            } 
            else {            
                SearchSettings.getInstance().gpsOn = false;
                retryCount--;
            }
        }     
                        
        // The locator is overwritten with the stored coordinates, so a failed fix searches at the
        // last known location.
        locator.setLocation(
                SearchSettings.getInstance().latitude, 
                SearchSettings.getInstance().longitude);
                        
        matches = matchFinder.findMatches(locator);
        
        if(null != matches){
            if(MatchManager.getInstance().processMatches(matches)){            
                super.owner.showInfo();
            }
        }
    }
}
