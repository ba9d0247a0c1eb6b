/*
 * Empty Activity subclass that BaseActivity extends; it adds no behaviour.
 */
package unnamed;

import android.app.Activity;

public class ToolbarActivity extends Activity {
}
