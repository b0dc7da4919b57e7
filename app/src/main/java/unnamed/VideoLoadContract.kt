/*
 * The view side of the video picker's presenter (VideoLoadPresenter): the phone's media arrive in
 * onDataLoaded, type 1 with the folders (an ArrayList of LocalFolder).
 */
package unnamed

interface VideoLoadContract {
    interface DataLoadListener {
        fun <T> onDataLoaded(type: Int, result: T)
    }
}
