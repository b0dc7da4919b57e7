/*
 * Contract for showing and hiding a dialog through two calls.
 */
package unnamed;

public interface DialogController {
    void showDialog();
    void hideDialog();
}
