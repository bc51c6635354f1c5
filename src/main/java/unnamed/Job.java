package unnamed;

/**
 * A unit of work that a JobQueue runs on its own thread.
 */
public abstract class Job
{
    /**
     * Does the work of this job.
     */
    public abstract void execute();
}
