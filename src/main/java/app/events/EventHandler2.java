package app.events;

import app.menu.Event;

/**
 * Only one abstract method, so a lambda or method reference can implement it.
 */
public interface EventHandler2 {

    void handle(Event event);

}
