/*
 * Receives a view's size in px once a BaseViewTarget has measured it.
 */
package unnamed;

public interface SizeReceiver {
    void setSize(int width, int height);
}
