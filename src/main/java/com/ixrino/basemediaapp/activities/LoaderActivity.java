package com.ixrino.basemediaapp.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ixrino.basemediaapp.activities.gifts.GiftReceived;
import com.ixrino.basemediaapp.base.ActivityMainView;
import com.ixrino.basemediaapp.common.asynctasks.AsyncCommonGiftFetcher;
import com.ixrino.basemediaapp.common.asynctasks.AsyncUpdateReceivedGifts;
import com.ixrino.basemediaapp.common.asynctasks.AsyncVerifyAndOpenContent;
import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.common.utility.SMUtility;
import com.ixrino.basemediaapp.common.utility.UtilitySharedPreference;
import com.ixrino.basemediaapp.fragments.audios.AudioDetailsFragment;
import com.ixrino.basemediaapp.fragments.videos.VideosDetailsFragment;
import com.ixrino.basemediaapp.model.GsonUserLogin;
import com.ixrino.basemediaapp.model.shareddata.AppSharedData;
import com.ixrino.basemediaapp.model.shareddata.SharedAudioData;
import com.ixrino.basemediaapp.model.shareddata.SharedVideoData;
import com.ixrino.basemediaapp.viewmodels.LoaderViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Entry of push taps and messaging-app links: shows a loader while it routes the extras.
 * Push extras: sku_id/ntype ("10" home, "20" audio, "30" video), IS_RECOMMENDATION, or
 * gift_receive (push body; extra: skus[], sender_id, sender_first_name, sender_last_name,
 * received_date, received_date_time) with sub_nType ("3" = course gift).
 * Messaging extras: fromMessaging, member_id, media_link_id, attachment_type.
 */
public class LoaderActivity extends AppCompatActivity {

    private static LoaderActivity instance;

    public static LoaderActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(new ProgressBar(this));
        Bundle extras = getIntent().getExtras();
        if (extras == null || !UtilitySharedPreference.getInstance(this).isAlreadyLoggedin()) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else if (extras.getBoolean("fromMessaging")) {
            UtilitySharedPreference.getInstance(this).setFromMessaginApp(true);
            new AsyncVerifyAndOpenContent(getApplicationContext(), extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            finish();
        } else if (extras.containsKey("gift_receive")) {
            openGift(extras);
        } else if (extras.getBoolean("IS_RECOMMENDATION")) {
            startActivity(mainView().putExtra("contentType", "MP3"));
            finish();
        } else {
            new SkuTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extras.getString("ntype"), extras.getString("sku_id"));
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private Intent mainView() {
        return new Intent(this, ActivityMainView.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private void openGift(Bundle extras) {
        if ("3".equals(extras.getString("sub_nType"))) {
            LoaderViewModel viewModel = new ViewModelProvider(this).get(LoaderViewModel.class);
            viewModel.getReceivedCourses().observe(this, courses -> {
                startActivities(new Intent[]{mainView(), new Intent(this, GiftReceived.class).putExtra("type", "GiftCourse")});
                finish();
            });
            viewModel.getGiftCourses();
            return;
        }
        try {
            JSONObject extra = new JSONObject(extras.getString("gift_receive")).getJSONObject("extra");
            JSONArray skuArray = extra.getJSONArray("skus");
            String[] skus = new String[skuArray.length()];
            for (int i = 0; i < skus.length; i++) {
                skus[i] = skuArray.getString(i);
            }
            GsonUserLogin sender = new GsonUserLogin(false, extra.getString("sender_id"), null, null,
                    extra.optString("sender_first_name"), extra.optString("sender_last_name"));
            AsyncUpdateReceivedGifts update = new AsyncUpdateReceivedGifts(this, skus, sender, extra.optString("received_date"),
                    extra.optString("received_date_time"));
            // The received gift takes its title and media from the published gifts, so they are loaded first.
            new AsyncCommonGiftFetcher(this, SMUtility.createApiUrl(this, "oauth/gifting-app/cmlm-get-all-published-gift-details"), false, null,
                    () -> update.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            DebugHelper.printAndTrackException(e);
            startActivity(mainView());
            finish();
        }
    }

    /**
     * Finds the pushed audio or video and opens its detail over the main view; an unknown sku
     * opens the main view with the "not found" message.
     */
    private class SkuTask extends AsyncTask<String, Void, Intent[]> {

        @Override
        protected Intent[] doInBackground(String... params) {
            String ntype = params[0];
            String sku = params[1];
            if ("10".equals(ntype)) {
                return new Intent[]{mainView()};
            }
            boolean audio = "20".equals(ntype);
            AppSharedData data = audio ? SharedAudioData.getInstance() : SharedVideoData.getInstance();
            if (data.getAllDataList() == null) {
                data.setAllDataList(data.getDataFromDatabase(LoaderActivity.this));
            }
            List<AppCommonData> list = data.getAllDataList();
            for (int i = 0; list != null && i < list.size(); i++) {
                if (sku != null && sku.equals(list.get(i).getSku())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    bundle.putInt("type", 2);
                    return new Intent[]{mainView(), SMUtility.createIntentForDisplayActivity(
                            (audio ? AudioDetailsFragment.class : VideosDetailsFragment.class).getName(), LoaderActivity.this, bundle)};
                }
            }
            return new Intent[]{mainView().putExtra("sku", sku).putExtra("broadcastResult", sku)};
        }

        @Override
        protected void onPostExecute(Intent[] intents) {
            startActivities(intents);
            finish();
        }
    }
}
