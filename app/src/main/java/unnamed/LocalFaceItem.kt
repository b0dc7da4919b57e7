/*
 * A face photo the user added on the face-swap screen: its id, path and when it was added; id -1
 * is the "add" entry.
 */
package unnamed

data class LocalFaceItem(val id: Long, val path: String, val addTime: Long)
