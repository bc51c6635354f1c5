package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** 
 * 
 * Matching system that combines multiple providers (for example Bluetooth).
 * The matching engine is leveraged and these are simply data providers.
 * 
 */
public final class LocationProviders implements AppScreen {

    private AppScreen                 owner;
    private BackgroundTask[]        matchers    =   new BackgroundTask[2];
    private boolean                 active      =   false;

    /**
     * Each provider that loads gets this object as its owner.
     */
    public LocationProviders(AppScreen back) {

        try {
            matchers[0] = (BackgroundTask) Class.forName("connect.bt.BTMatch").newInstance();

            matchers[0].owner = this;
        }
        catch (Exception ex) {
        }


        try {
            matchers[1] = (BackgroundTask) Class.forName("unnamed.MatchPoller").newInstance();

            matchers[1].owner = this;
        }
        catch (Exception ex) {
        }

        owner = back;

        // Make sure the MatchManager singleton exists

        MatchManager.getInstance();

    }

    // These don't draw anything.
    public void show() {

    }

    public Display getDisplay() {
        return owner.getDisplay();
    }

    // Back 
    public Displayable getDisplayable() {
        // This object has no screen of its own, so it always throws here.
        throw new IllegalArgumentException();
    }



    /**
     * active becomes true only if at least one provider's start returns true. If none starts, the
     * next call tries all of them again.
     */
    private  void startProviders() {
        // Start each provider; active once any of them reports success

        if (!active) {

            if (null != matchers[0]) {
                if (matchers[0].start()) {
                    active = true;
                }
            }


            if (null != matchers[1]) {
                if (matchers[1].start()) {
                    active = true;
                }
            }

        }
    }

    private void stopProviders() {
        // Loop over all of the instances and cancel anything that is still running

        if (active) {

            if (null != matchers[0]) {
                matchers[0].stop();
            }


            if (null != matchers[1]) {
                matchers[1].stop();
            }


            active = false;
        }
    }

    /**
     * Stops the workers but leaves active as it is, so resume can tell that providers were running
     * before the pause.
     */
    public void onPause() {
        // Loop over all of the instances and cancel anything that is still running
        if (null != matchers[0]) {
            matchers[0].stopWorker();
        }


        if (null != matchers[1]) {
            matchers[1].stopWorker();
        }

    }

    /**
     * Starts the providers again when search is active, as after the program is paused.
     */
    public void resume() {
        if (active) {
            // Cleared first because startProviders does nothing while active is true.
            active = false;
            startProviders();
        }
    }

    public void setActive (boolean state) {
        // Repeated calls with the same state are ignored, so providers are never started or
        // stopped twice.
        if (active == state) return;

        if (state == true ) {
            startProviders();
        }
        else {
            stopProviders();
        }

    }

    public void showInfo() {

        //  Vibrate the device.
        ListItemFactory.vibrate(owner.getDisplay());

    }

}
