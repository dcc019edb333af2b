/*
 * Reuses AboutUsActivity's status bar, action bar and back handling, changing only the layout and
 * the title string.
 */
package com.talnovex.tqny.Setup;

import com.talnovex.tqny.R;

/**
 * 服务条款：同关于我们，换页面与标题
 */
public class PrivateActivity extends AboutUsActivity {

    @Override
    protected int layout() {
        return R.layout.activity_private;
    }

    @Override
    protected int title() {
        return R.string.setup_provisions;
    }
}
