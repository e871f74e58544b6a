/*
 * Keeps a set of handlers and passes each emitted event to all of them in registration order,
 * logging every change to the set.
 */
package events

import log.Log

class EventBus<T> {
    private val handlers: MutableSet<(T) -> Unit> = mutableSetOf()

    fun emit(event: T) {
        Log.logger.logLazy { "Event triggered: $event" }
        handlers.forEach { handler ->
            handler(event)
        }
    }

    fun unregister(handle: (T) -> Unit) {
        Log.logger.logLazy { "Removed handler $handle of ${handle::class.java.name}" }

        // Removal matches by equality, so the same lambda instance that was passed to register
        // must be given here.
        val removed = handlers.remove(handle)

        if (!removed) {
            Log.logger.errorString("Tried to remove unregistered handler: $handle of ${handle::class.java.name}")
        }
    }

    fun register(handle: (T) -> Unit) {
        handlers += handle

        Log.logger.logLazy { "Added handler $handle of ${handle::class.java.name}" }


        if(handlers.size > 5){
            Log.logger.debug {"Event has more than 5 handles (${handlers.size})"}
        }
    }
}
