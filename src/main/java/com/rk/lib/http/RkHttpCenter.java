/*
 * Runs queued HTTP tasks one at a time on a single, lazily started background thread. Callers
 * enqueue with exexcuteTask. The run loop waits on this object's monitor until the queue is
 * non-empty, executes the head task, then removes it.
 */
package com.rk.lib.http;

import java.util.LinkedList;
import java.util.Queue;

public class RkHttpCenter extends Thread
{
	protected Queue<RkHttpTask> m_queue;
	
	private final static Object s_lock = new Object();
	private static RkHttpCenter s_instance = null;
	
	public static RkHttpCenter getInstance()
	{
		if (s_instance == null) 
		{									
			synchronized (s_lock) 
			{
				if (s_instance == null)
				{
					s_instance = new RkHttpCenter();
					s_instance.start();
				}
			}
		}
			
		return s_instance;
	}
	
	private RkHttpCenter()
	{
		m_queue = new LinkedList<RkHttpTask>();
	}
	
	
	@Override
	public void run()
	{
		try 
		{
			while (true) 
			{
				// wait/notify require owning this thread object's monitor
				synchronized (this)
				{
					while (frontTask() == null)
						wait();
				}
				
				// The task stays at the head of the queue while it runs and is popped only
				// afterwards. An offer made during execution therefore sees a size above 1 and
				// does not notify, which is fine because the loop does not wait while tasks
				// remain.
				RkHttpTask task = frontTask();
				
				if (task != null)
				{
					task.executeTask();
				}

				popTask();
			}
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	public void exexcuteTask(RkHttpTask task)
	{
		// this before s_lock, as in run
		synchronized (this)
		{
			synchronized (s_lock)
			{
				m_queue.offer(task);		
				
				if (m_queue.size() == 1)
				{
					notify();
				}
			}
		}
	}
	
	
	protected RkHttpTask frontTask()
	{
		synchronized (s_lock)
		{
			if (m_queue.size() == 0) 		
				return null;
	
			return m_queue.peek();
		}		
	}
	
	
	protected void popTask()
	{
		synchronized (s_lock)
		{
			if (m_queue.size() != 0) 
			{
				m_queue.poll();
			}
		}
	}
}
