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
	 * Executes the task in the background thread.
	 */
	public abstract void execute();

	/**
	 * Cancels the job.
	 */
	public abstract void cancel();
	
	/**
	 * Tells whether the job has finished.
	 * 
	 * @return <code>true</code> if the job is done.
	 */
	public abstract boolean isDone();
}
