package com.ixrino.basemediaapp.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.activities.base.AppCommonActivity;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.common.utility.utilities.UtilityToastAndDialog;

/**
 * The member's membership card: the barcode of their member id.
 */
public class MembershipActivity extends AppCommonActivity {

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                ((ImageView) findViewById(R.id.ui_membership_card)).setImageBitmap((Bitmap) message.obj);
            } else {
                UtilityToastAndDialog.getInstance(MembershipActivity.this).showNoConnectionDialog(MembershipActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_membership);
        getSupportActionBar().setTitle(R.string.more_membership);
        SMUtility.getInstance(this).getMemberShipCard(this, handler, UtilitySharedPreference.getInstance(this).getLTDUserId());
    }
}
