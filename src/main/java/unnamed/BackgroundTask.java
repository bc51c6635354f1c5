package unnamed;

/**
 * Base class that represents a background process job to do a certain
 * operation.
 * 
 *  
 */
public abstract class BackgroundTask {
	/**
	 * Base thread used to execute the task.
	 */
	public LocationProviders owner;

	/**
	 * Starts the task in its background thread.
	 * 
	 * @return <code>true</code> if the task has started.
	 */
	public abstract boolean start();

	/**
	 * Stops the task.
	 */
	public abstract void stop();
	
	/**
	 * Stops the background thread of the task.
	 */
	public abstract void stopWorker();
}
