package app.viewmodel

/**
 * Structure for passing optional parameters to a [ViewModelProvider.Factory], see its
 * create method for details.
 */
abstract class CreationExtras {
    /** Empty instance of [CreationExtras] */
    object EmptyExtras : CreationExtras() {
        /**
         * Returns null for every key and never reads entries.
         */
        override fun <T> get(key: CreationExtrasKey<T>): T? = null
    }

    /**
     * Generics-aware keys for [get] for type-safety of return values
     *
     * Just like in case of [CreationExtras] we offer you an ability to create your own keys.
     */
    interface CreationExtrasKey<T>

    /**
     * Values are nullable, so a key may be stored with a null value.
     */
    internal val entries: MutableMap<CreationExtrasKey<*>, Any?> = mutableMapOf()

    /** Returns the value stored in this [CreationExtras] instance for the given [key]. */
    abstract operator fun <T : Any?> get(key: CreationExtrasKey<T>): T?
}
