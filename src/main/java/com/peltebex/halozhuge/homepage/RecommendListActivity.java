/*
 * Opens a page holding one HomeFragment whose list type comes from the launch intent; start builds
 * that intent, and initLayout builds the container and adds the fragment.
 */
package com.peltebex.halozhuge.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;

import home.HomeFragment;

/** The recommended hotels (type 1) or services (type 2) on their own page. */
public class RecommendListActivity extends HaloBaseShareActivity {

    private static final String EXTRA_TYPE = "type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RecommendListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting from a non-activity context, such as the application, needs a new task, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setId(R.id.fl_content);
        setContentView(container);
        // Only on a fresh launch: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would drop its state.
        if (savedInstanceState == null) {
            int type = getIntent().getIntExtra(EXTRA_TYPE, HomeFragment.TYPE_FIRST);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, HomeFragment.newInstance(type))
                    .commit();
        }
    }
}
