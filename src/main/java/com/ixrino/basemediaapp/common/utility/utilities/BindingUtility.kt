/*
 * Data-binding and extension helpers for list and detail views. The image loaders share one Glide
 * path that shows a placeholder drawable chosen per content type, and the TextView adapters turn
 * credits, purchase state and content type into display text. Each adapter writes straight to its
 * view and keeps no state between calls.
 */
package com.ixrino.basemediaapp.common.utility.utilities

import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.common.data.AppCommonData
import com.ixrino.basemediaapp.model.audios.AudioData
import com.ixrino.basemediaapp.model.videos.VideoData

import java.util.Locale

@BindingAdapter("loadAudioImage")
fun ImageView.loadAudioImage(url: String?) = loadImage(url, R.drawable.audio_thumb_large)
fun ImageView.loadCourseImage(url: String?) = loadImage(url, R.drawable.placeholder_disk)
fun ImageView.loadVideoImage(url: String?) = loadImage(url, R.drawable.video_thumb_large)

fun ImageView.loadGalleryImage(url: String?) = loadImage(url, R.drawable.photo_icon)

/**
 * Shows resourceId until the load finishes and requests the image at the view's current width and
 * height. DiskCacheStrategy.RESOURCE caches the decoded, resized result rather than the source
 * data.
 */
private fun ImageView.loadImage(url: String?, resourceId: Int) {
    Glide.with(this).load(url).apply(RequestOptions().placeholder(resourceId).override(this.width, this.height)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(this)
}

@BindingAdapter("bindCredits")
fun TextView.bindCredits(creditsToRedeem: Int) {
    this.text = context.getString(R.string.credits_to_redeem).format(creditsToRedeem)
}

@BindingAdapter("isPurchased", "isRedeemTried", "isNotRedeemable")
fun TextView.bindRedeemButton(isPurchased: Boolean, isRedeemTried: Boolean, isNotRedeemable: Boolean) {
    with(context) {
        // Purchase outranks the other flags: isPurchased=true with isRedeemTried=true still shows
        // play. Only when the item is not purchased does either of the other two flags switch the
        // text to buy.
        if (isPurchased)
            this@bindRedeemButton.text = this.getString(R.string.play)
        else if (isRedeemTried || isNotRedeemable)
            this@bindRedeemButton.text = this.getString(R.string.buy)
        else
            this@bindRedeemButton.text = this.getString(R.string.redeem)
    }
}
@BindingAdapter("bindType")
fun TextView.bindType(data: AppCommonData?) {
    // Any other data type, including null, leaves the current text untouched.
    when (data) {
        is AudioData -> this@bindType.text = "audio".uppercase(Locale.getDefault())
        is VideoData -> this@bindType.text = "video".uppercase(Locale.getDefault())
        else -> {
        }
    }
}
