package com.solnolio.afterglow.render;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.solnolio.afterglow.gameplay.GameWorld;

/**
 * Runs the game logic loop apart from the rendering thread.
 *
 * Touch events are passed on as they are received, updates are frozen while
 * paused, and each update receives the time elapsed since the previous one.
 */
public final class GameThread extends Thread {
    private GameWorld engine;
    private boolean running;
    private boolean paused;

    private final Object pauseLock;

    private final Object eventLock;

    // throttles move events
    private long lastEventTime;

    @Override
    public final void run() {
        running = true;
        // The first update gets a delta of about 0.
        long lastUpdateTime = SystemClock.uptimeMillis();
        while (running) {
            long current = SystemClock.uptimeMillis();
            long deltaTime = current - lastUpdateTime;

            // update logic
            synchronized (eventLock) {
                // Delta is passed in seconds, e.g. 16 ms becomes 0.016. A stopped game is not
                // updated, as its engine is disposed.
                if (running)
                    engine.update(deltaTime / 1000F);
            }

            // pause to keep 60 FPS if possible
            long updateDelta = SystemClock.uptimeMillis() - current;
            // Sleeps only what remains of 16 ms (about 60 updates a second); slower updates go
            // straight on.
            if (updateDelta < 16) {
                try {
                    Thread.sleep(16 - updateDelta);
                } catch (InterruptedException e) {
                    // we are not doing anything special on interruption
                }
            }

            // the next delta is measured from the start of this update
            lastUpdateTime = current;

            // handle waits in updates
            synchronized (pauseLock) {
                if (paused) {
                    // The loop re-checks the flag, so a wake-up while still paused keeps waiting.
                    while (paused) {
                        try {
                            // wait for resume event
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            // irrelevant
                        }
                    }
                    // Restarts timing after a pause so the paused time is not passed as one large
                    // delta.
                    lastUpdateTime = SystemClock.uptimeMillis();
                }
            }
        }
    }

    public final void pauseGame() {
        synchronized (pauseLock) {
            engine.pause();
            paused = true;
        }
    }

    public final void resumeGame() {
        synchronized (pauseLock) {
            engine.showPauseMenu();
            paused = false;
            pauseLock.notify();
        }
    }

    /**
     * Clears paused too, so a waiting loop wakes, sees running false and exits. The engine is
     * disposed under the event lock, so no update, touch or frame uses it meanwhile.
     */
    public final void stopGame() {
        synchronized (pauseLock) {
            paused = false;
            synchronized (eventLock) {
                running = false;
                engine.dispose();
            }
            pauseLock.notify();
        }
    }

    public final void dispatchEvent(MotionEvent event) {
        synchronized (eventLock) {
            engine.handleTouch(event);
        }

        // limit move delay
        long currentEventTime = System.currentTimeMillis();
        // A move event within 16 ms of the previous event sleeps the calling thread for 16 ms.
        // lastEventTime is updated for every event.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (currentEventTime - lastEventTime < 16) {
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        }
        lastEventTime = currentEventTime;
    }

    public GameThread(GameWorld engine, Object eventLock) {
        super();
        this.engine = engine;

        this.eventLock = eventLock;    // lock shared with the caller
        this.pauseLock = new Object(); // private lock for pausing

        this.setName("GameThread");
    }
}
