/*
 * String constants naming a task's created, running and suspended states.
 */
package unnamed

object TaskState {

    const val STATE_CREATED = "CREATED"

    const val STATE_RUNNING = "RUNNING"

    const val STATE_SUSPENDED = "SUSPENDED"
}
