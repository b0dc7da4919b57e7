/*
 * View contract adding a millisecond countdown setter and access to its TextView.
 */
package unnamed;

import android.widget.TextView;

public interface CountdownView extends BaseView {

    void setCountdown(int countdownMs);

    TextView getTextView();
}
