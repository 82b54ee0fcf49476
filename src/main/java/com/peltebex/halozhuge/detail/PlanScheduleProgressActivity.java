package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.peltebex.halozhuge.R;

import home.PlanScheduleFragment;

/** All orders' planning progress (in progress / done tabs) on their own page. */
public class PlanScheduleProgressActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PlanScheduleProgressActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_content);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, PlanScheduleFragment.newInstance())
                    .commit();
        }
    }
}
