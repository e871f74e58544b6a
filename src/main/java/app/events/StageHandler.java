/*
 * Declares a single-method callback that receives each Event to process.
 */
package app.events;

import app.menu.Event;

public interface StageHandler {

    /**
     * Implementations define what their stage does with the event.
     */
    void handle(Event event);

}
