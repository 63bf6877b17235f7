/*
 * Process-wide registry that maps event names to Runnables. post runs each listener registered
 * under a name synchronously on the caller's thread, in registration order. All three methods lock
 * the singleton, and listeners stay referenced until unregister removes them.
 */
package com.jalvedex.elephantimages.utils;

import java.util.ArrayList;
import java.util.HashMap;

public class EventBus
{
    private HashMap<String, ArrayList<Runnable>> listeners = new HashMap<>();
    private static EventBus instance;

    private EventBus()
    {
    }

    public static synchronized EventBus getInstance()
    {
        if (instance == null)
            instance = new EventBus();
        return instance;
    }

    public synchronized void register(String eventName, Runnable runnable)
    {
        ArrayList<Runnable> runnables = listeners.get(eventName);
        if (runnables == null)
        {
            runnables= new ArrayList<>();
            listeners.put(eventName, runnables);

        }
        // Each Runnable is stored at most once per event name, compared with equals.
        if (!runnables.contains(runnable))
            runnables.add(runnable);

    }

    public synchronized void post(String eventName)
    {
        ArrayList<Runnable> runnables = listeners.get(eventName);
        if (runnables != null)
        {
            for(Runnable runnable : runnables)
            {
                runnable.run();
            }
        }
    }

    public synchronized void unregister(String eventName, Runnable runnable)
    {
        ArrayList<Runnable> runnables = listeners.get(eventName);
        if (runnables != null)
        {
            // Removing a runnable that was never registered, or one under an unknown event, does
            // nothing; an emptied list stays in the map.
            runnables.remove(runnable);
        }
    }


}
