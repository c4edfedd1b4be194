// Stand-in for Qt for Android's QtActivity, the host that loads the app and that no registry
// serves; the real one starts the Qt/C++ side, which is not in this repo.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

/**
 * Empty, unlike Qt's QtActivity, which loads the Qt native libraries when created.
 */
public class QtActivity extends Activity
{
}
