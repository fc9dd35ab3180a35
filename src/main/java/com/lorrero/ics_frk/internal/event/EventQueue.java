/*
 * Runs one background thread that takes events from a bounded queue of 1000 and hands each event
 * to the handler registered for its exact class. Publishers created here call enqueue from any
 * thread, and the dispatch thread started in the constructor is the only consumer. The handler map
 * is concurrent, so handlers can be registered while dispatching runs. stop puts a sentinel on the
 * queue, which ends the loop once the events queued before it have been dispatched.
 */
package com.lorrero.ics_frk.internal.event;

import com.lorrero.ics_frk.internal.api.IQueue;
import app.logging.LoggerHolder;
import events.Event;
import events.EventHandler;
import events.Publisher;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class EventQueue implements IQueue
{
    private final static int QUEUE_CAPACITY = 1000;    
    static class StopSignal implements Event{}
    /**
     * Sentinel that the consume loop compares by identity; only stop enqueues it.
     */
    private static final Event STOP_SIGNAL = new StopSignal();
    private final static int JOIN_TIMEOUT_MS = 3000;
    public final static String THREAD_NAME = "Dispatching";    
    
	private final static String LOG_TAG = "EventQueue";
	private Thread dispatchThread = null;
	private ArrayBlockingQueue<Event> queue;
	private final Map<Class<? extends Event>, EventHandler<?>> dispatchers = new ConcurrentHashMap<Class<? extends Event>, EventHandler<?>>();
		
	public EventQueue(final IInfrastructureEventHandler eventHandler)
	{
		// TaggedEvent instances go to the infrastructure handler; if that handler is null, they
		// are taken off the queue and nothing further happens.
		this.registerDispatcher(new EventHandler<TaggedEvent>()
		{
			public void handle(TaggedEvent e)
			{
				if (eventHandler != null)
					eventHandler.handleEvent(e);
			}
		}, TaggedEvent.class);
		
		this.queue = new ArrayBlockingQueue<Event>(QUEUE_CAPACITY);		
		
		this.dispatchThread = new Thread(new Runnable()
		{
			public void run()
			{
				LoggerHolder.getLogger().info(LOG_TAG, "Running thread : " + THREAD_NAME);
				EventQueue.runDispatcher(EventQueue.this);
			}
		}, THREAD_NAME);
		// The thread starts here, so dispatching begins as soon as the object is constructed.
		this.dispatchThread.start();
	}
	
	static void runDispatcher(EventQueue dispatcher)
	{
		dispatcher.consumeEvents();
	}
		
	@SuppressWarnings("unchecked")
	private <T extends Event> void dispatch(T evt)
	{
		LoggerHolder.getLogger().debug(LOG_TAG, "dispatch event " + evt.getClass().getSimpleName());
        EventHandler<T> dispatcher = findDispatcher(evt); 
       
        if(dispatcher == null){
                LoggerHolder.getLogger().warn(LOG_TAG, "No dispatcher for " + evt.getClass().getSimpleName());
        }
        else{
        	LoggerHolder.getLogger().debug(LOG_TAG, "Dispatch with " + dispatcher.getClass().getSimpleName());
        	// Runs on the dispatch thread. A slow handler delays every later event; a runtime
        	// exception thrown here is logged and the loop goes on.
        	try{
        		dispatcher.handle(evt);
        	}catch(RuntimeException e){
        		LoggerHolder.getLogger().error(LOG_TAG, "Handler failed for " + evt.getClass().getSimpleName(), e);
        	}
        }
	}
	
	private void consumeEvents() {
		Event evt = null;
		// Loops until the sentinel is taken. An interrupt during take is logged and the loop waits
		// again, and events queued after the sentinel are never dispatched.
		do{
			try{
				evt = queue.take();
				if(evt != STOP_SIGNAL) dispatch(evt);
			}catch(InterruptedException ie){
				LoggerHolder.getLogger().error(LOG_TAG, "Interrupted", ie);
			}
		}while(evt!=STOP_SIGNAL);
	}
	
	@SuppressWarnings("unchecked")
	private <T extends Event> EventHandler<T> findDispatcher(T evt){
		// The lookup uses the exact runtime class, so an event whose class is a subclass of a
		// registered type gets no handler.
		EventHandler<T> handler = (EventHandler<T>) dispatchers.get(evt.getClass());
		
		if(handler == null){
			return null;
		}
		else{
			return handler;
		}
	}
	
	public Publisher createPublisher() {
		return new EventPublisher(this);
	}
	
    void enqueue(Event evt){
    	try{
    		// When all 1000 slots are full, add throws instead of blocking; the event is then
    		// logged and dropped.
    		queue.add(evt);
    	}catch(IllegalStateException e){
    		LoggerHolder.getLogger().error(LOG_TAG, "ERROR queue.add", e);
    	}
    }
    
	public <T extends Event> void registerDispatcher(EventHandler<T> dispatcher, Class<T> evt)
	{
		LoggerHolder.getLogger().debug(LOG_TAG, "registering dispatcher for class:" + evt.getSimpleName());
		// Registering a second handler for the same class replaces the earlier one.
		dispatchers.put(evt, dispatcher);
	}

	public void stop()
	{
		LoggerHolder.getLogger().debug(LOG_TAG, "STOP DISPATCH THREAD");
		enqueue(STOP_SIGNAL);
        
		try
		{
			// join returns after at most 3000 ms, whether or not the thread has ended.
			this.dispatchThread.join(JOIN_TIMEOUT_MS);
			LoggerHolder.getLogger().info(LOG_TAG, "DISPATCH THREAD IS TERMINATED");
		}
		catch (InterruptedException e)
		{
			LoggerHolder.getLogger().warn(LOG_TAG, "Interupted while waiting thread to terminate");
		}
	}
}
