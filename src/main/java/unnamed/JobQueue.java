/*
 * A single worker thread that runs queued jobs one at a time, in the order they were added. It
 * starts itself from the constructor. addJob appends a job and wakes the worker, which waits while
 * the queue is empty. removeJob drops a waiting job, or interrupts the worker when the job is the
 * one now running.
 */
package unnamed;

import java.util.Vector;

public final class JobQueue extends Thread {
    private Vector jobs = new Vector();
    private Job currentJob = null;

    public JobQueue() {
        start();
    }

    public final synchronized void addJob(Job job) {
        jobs.addElement(job);
        notify();
    }

    /**
     * Any exception is caught and the loop moves on to the next job. This includes an
     * InterruptedException raised while waiting.
     */
    public final void run() {
        while(true) {
            try {
                synchronized(this) {
                    while(jobs.isEmpty()) {
                        wait();
                    }
                }

                currentJob = takeNextJob();
                currentJob.execute();
                currentJob = null;
            } catch(Exception e) {
            }
        }
    }

    /**
     * Uses equals to check whether the job is the current one. For a queued job, removeElement
     * drops only its first equal entry.
     */
    public final synchronized void removeJob(Job job) {
        if(job.equals(currentJob)) {
            interrupt();
        } else {
            jobs.removeElement(job);
        }
    }

    private synchronized Job takeNextJob() {
        final Job job = (Job) jobs.firstElement();
        jobs.removeElementAt(0);
        return job;
    }
}
