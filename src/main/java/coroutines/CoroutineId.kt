/*
 * A thread-context element that renames the running thread to "<base name> @<coroutine name>#<id>"
 * and can later put the old name back. updateThreadContext returns the previous name, and
 * restoreThreadContext writes back whatever it receives as oldState, so it must be given that
 * returned value.
 */
package coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/**
 * Context element that appends the coroutine name and id to the current thread's name.
 */
@IgnoreJRERequirement
public class CoroutineId
protected constructor() : AbstractCoroutineContextElement(Key), ThreadContextElement<String> {
    companion object Key : CoroutineContext.Key<CoroutineId>

    public val coroutineId: Long = 0L

    override fun updateThreadContext(context: CoroutineContext): String {
        // Uses the label "coroutine" when the context has no CoroutineName.
        val name = context[CoroutineName]?.name ?: "coroutine"
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name
        // Cutting at the last " @" drops the suffix of an earlier call, so repeated updates do not
        // stack suffixes. Example: "worker @coroutine#0" becomes "worker" before the new suffix is
        // added.
        var lastIndex = oldName.lastIndexOf(" @")
        if (lastIndex < 0) {
            lastIndex = oldName.length
        }

        // Thread name format: "<base name> @<coroutine name>#<id>"
        currentThread.name = buildString(lastIndex + name.length + 10) {
            append(oldName.substring(0, lastIndex))
            append(" @")
            append(name)
            append('#')
            append(coroutineId)
        }

        return oldName
    }

    override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
        Thread.currentThread().name = oldState
    }

    override fun toString(): String = "CoroutineId($coroutineId)"

    // Equality and the hash rest only on coroutineId.
    override fun equals(other: Any?) = other === this || other is CoroutineId && other.coroutineId == coroutineId

    override fun hashCode() = coroutineId.hashCode()
}
