/*
 * Base activity that, on each creation, registers itself as the process-wide activity and builds a
 * Config for subclasses to use.
 */
package com.obvanex.appcloud.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvanex.appcloud.common.ColorUtil;
import com.obvanex.appcloud.common.Config;

public class AppcloudActivity extends FragmentActivity {

    public Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A later creation replaces the earlier holder.
        ColorUtil.activity = this;
        config = new Config(this);
    }
}
