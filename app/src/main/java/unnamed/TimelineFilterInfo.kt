/*
 * A filter effect placed on the video timeline: its name and its start and end times.
 */
package unnamed

class TimelineFilterInfo(val fxName: String, val startTime: Long, val endTime: Long)
