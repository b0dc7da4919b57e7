/*
 * Answers, for each view, whether it may be shown and whether it may be clicked.
 */
package unnamed;

import android.view.View;

public interface ViewPredicate {
    boolean canShow(View view);

    boolean canClick(View view);
}
