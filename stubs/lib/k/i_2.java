// Stand-in for an obfuscated library class: the menu that a cascading menu shows.
package k;

import android.view.MenuItem;

public class i_2 {
    public void c(boolean closeAll) {
    }

    public boolean p(MenuItem item, Object presenter, int flags) {
        return false;
    }
}
