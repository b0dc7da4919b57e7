/*
 * Payload of the "open template tab" message (code 10034): the tab to show, the position inside
 * it (-1 when none) and the classify id to select there.
 */
package unnamed

data class EventPayload(val tabId: Int, val position: Int, val classifyId: String?)
