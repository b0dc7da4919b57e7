/*
 * The token left in a channel's queue once the channel is closed; a waiting send resumes with it.
 */
package unnamed

class Closed<in E>
