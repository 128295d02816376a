/*
 * Runs a list of Runnable jobs, each on its own ChildThread, and blocks the caller until all have
 * finished. A counter guarded by the ThreadWaiter's monitor goes up as each ChildThread is built
 * and down when its job ends. waitAll starts the threads and waits on that monitor until the
 * counter reaches zero; the ThreadWaiter itself is never started as a thread.
 */
package jp.gartetix.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 複数のスレッドが終わるまで待つためのクラスです.
 */
public class ThreadWaiter extends Thread {

    private ChildThread[] threads;

    private int cnt = 0;

    /**
     * Demo: three jobs sleep one, two and three seconds, and the second greeting prints only after
     * all have woken.
     */
    public static void main(String[] args) {
	int num = 3;

	ArrayList<Runnable> jobs = new ArrayList<Runnable>();
	for (int i = 0; i < num; i++) {
	    final int slp = i;
	    jobs.add(new Runnable() {
		@Override
		public void run() {
		    try {
			Thread.sleep((slp + 1) * 1000);
			System.out.println(Thread.currentThread().getName()
				+ " woke up!");
		    } catch (InterruptedException ex) {
			ex.printStackTrace();
		    }
		}
	    });
	}
	ThreadWaiter sync = new ThreadWaiter(jobs);
	System.out.println("Hello World! at " + Thread.currentThread().getName());
	sync.waitAll();
	System.out.println("Hello World! at " + Thread.currentThread().getName());
    }

    public ThreadWaiter(List<Runnable> jobs) {
	threads = new ChildThread[jobs.size()];
	for (int i = 0; i < jobs.size(); i++)
	    threads[i] = new ChildThread(this, jobs.get(i));
    }

    private synchronized void addSync() {
	cnt++;
    }

    private synchronized void delSync() {
	cnt--;
	try {
	    // Wakes the caller waiting in waitAll, which then checks the counter again.
	    notify();
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Holds the monitor while starting the threads, so a job ending early blocks in delSync until
     * wait releases it and no notify is lost. A second call throws, as a Thread can be started
     * only once.
     */
    public synchronized void waitAll() {
	for (ChildThread c : threads)
	    c.start();
	while (cnt > 0) {
	    try {
		wait();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }

    private static class ChildThread extends Thread {
	ThreadWaiter sync;
	Runnable r;

	public ChildThread(ThreadWaiter s, Runnable r) {
	    this.sync = s;
	    this.r = r;
	    // Counting here, before any thread starts, means cnt already holds the full total when
	    // waitAll first tests it.
	    sync.addSync();
	}

	public void run() {
	    // The count goes down also when the job throws, so waitAll still returns.
	    try {
		r.run();
	    } finally {
		sync.delSync();
	    }
	}
    }
}
