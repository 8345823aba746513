package com.cydezo.module.login.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import tv.quanmin.arch.BaseCleanActivity;

/**
 * Tells a newly registered user that the first-register reward was given; a tap closes it.
 */
public class PcJumpAppDialogActivity extends BaseCleanActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("注册奖励已发放");
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
