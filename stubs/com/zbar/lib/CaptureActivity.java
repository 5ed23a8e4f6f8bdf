// Stand-in for the ZBar camera scanner screen (a device): a plain Activity.
package com.zbar.lib;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
