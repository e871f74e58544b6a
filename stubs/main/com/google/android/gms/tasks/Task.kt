// Stand-in for the Tasks API of Google Play services (com.google.android.gms.tasks), which is not on
// this build's class path. Only the members the game calls. A stand-in task is complete when it is
// made, so its listeners run at once, on the thread that adds them.
package com.google.android.gms.tasks

/** A finished task: it holds its result, or the exception it failed with. */
class Task<TResult> private constructor(private val value: TResult?, val exception: Exception?) {
    val isComplete get() = true
    val isSuccessful get() = exception == null
    val isCanceled get() = false

    /** Like the library, reading the result of a failed task throws. */
    @Suppress("UNCHECKED_CAST")
    val result: TResult
        get() = if (exception == null) value as TResult else throw RuntimeException(exception)

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        listener.onComplete(this)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<TResult>): Task<TResult> {
        if (isSuccessful) listener.onSuccess(value as TResult)
        return this
    }

    companion object {
        fun <T> forResult(result: T) = Task<T>(result, null)
        fun <T> forException(exception: Exception) = Task<T>(null, exception)
    }
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

fun interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}
