package cn.beldarix.sdk;

import android.app.Activity;
import android.view.View;

/**
 * SDK 界面的基类: each screen handles its own clicks.
 */
public abstract class SDBaseActivity extends Activity implements View.OnClickListener {
}
