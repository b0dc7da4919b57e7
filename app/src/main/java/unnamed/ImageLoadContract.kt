/*
 * The view side of the picture picker's presenter (ImageLoadPresenter): the phone's pictures
 * arrive in onResult, type 1 with the folders (an ArrayList of LocalFolder).
 */
package unnamed

interface ImageLoadContract {
    interface ResultListener {
        fun <T> onResult(type: Int, result: T)
    }
}
