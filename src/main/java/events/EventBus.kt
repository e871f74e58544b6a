package events

import log.Log2

class EventBus<T> {
    companion object {
    }

    /**
     * A set holds each lambda instance once, so registering the same instance twice keeps one
     * entry.
     */
    private val handlers: MutableSet<(T) -> Unit> = mutableSetOf()

    fun emit(event: T) {
        Log2.logger.logLazy { "Event triggered: $event" }
        // Handlers must not register or unregister during emit, since the set is being iterated.
        handlers.forEach { handler ->
            handler(event)
        }
    }

    /**
     * The handle must be the same instance that was passed to register.
     */
    fun unregister(handle: (T) -> Unit) {
        Log2.logger.logLazy { "Removed handler $handle of ${handle::class.java.name}" }

        val removed = handlers.remove(handle)

        if (!removed) {
            Log2.logger.errorString("Tried to remove unregistered handler: $handle of ${handle::class.java.name}")
        }
    }

    fun register(handle: (T) -> Unit) {
        handlers += handle

        Log2.logger.logLazy { "Added handler $handle of ${handle::class.java.name}" }


        if(handlers.size > 5){
            Log2.logger.debug {"Event has more than 5 handles (${handlers.size})"}
        }
    }
}
