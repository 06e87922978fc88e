/*
 * Renders one self-drawn WindMill native ad into a layout that the constructor inflates once. The
 * SDK asks createView for that view, then calls renderAdView with the ad data. renderAdView looks
 * up the child views by id and fills in the icon, title, description, network logo and choice
 * badge. It then registers click targets with the SDK and binds either a poster image or a video
 * media view, depending on the ad's pattern type. updateAdAction sets the call-to-action button,
 * so renderAdView must have found that button first.
 */
package com.qq.ads.natives;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.qq.ads.R;
import com.qq.tools.Util_Loggers;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;
import com.windmill.sdk.natives.WMViewBinder;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRender implements WMNativeAdRender<WMNativeAdData> {

    /**
     * Inflated once in the constructor; every createView call hands back this same instance.
     */
    private View developView;
    private TextView text_title;
    private RelativeLayout ad_choice;
    private ImageView ad_logo;
    private ImageView img_logo;
    private ImageView img_dislike;
    private TextView text_desc;
    private FrameLayout mMediaViewLayout;
    private ImageView mImagePoster;
    private FrameLayout shakeLayout;
    private Button mCTAButton;
    private Context mContext;

    /**
     * Inflates with no parent, so the view stays detached until the SDK adds it; mContext is kept
     * for Glide and for the SDK bind calls.
     */
    NativeAdRender(Context context, @LayoutRes int layoutResId) {
        this.mContext = context;
        developView = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    /**
     * adPatternType is only logged here; the same layout is returned for every pattern type.
     */
    @Override
    public View createView(Context context, int adPatternType) {
        Util_Loggers.LogE("native createView...adPatternType == " + adPatternType);
        return developView;
    }

    @Override
    public void renderAdView(View view, WMNativeAdData nativeAdData) {
        Util_Loggers.LogE("NativeAdRender renderAdView ======== "
                + nativeAdData.getTitle());
        // Every view field is looked up again from the passed view on each call; the layout must
        // contain all these ids, or the calls on the null fields below throw.
        img_logo = view.findViewById(R.id.img_logo);
        ad_logo = view.findViewById(R.id.channel_ad_logo);
        ad_choice = view.findViewById(R.id.channel_ad_choice);
        img_dislike = view.findViewById(R.id.iv_dislike);
        text_desc = view.findViewById(R.id.text_desc);
        mMediaViewLayout = view.findViewById(R.id.media_layout);
        mImagePoster = view.findViewById(R.id.img_poster);
        shakeLayout = view.findViewById(R.id.shake_layout);
        text_title = view.findViewById(R.id.text_title);
        mCTAButton = view.findViewById(R.id.btn_cta);

        if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            img_logo.setVisibility(View.VISIBLE);
            // Loads through the application context, so the image request is tied to the
            // application lifecycle rather than to an activity.
            Glide.with(mContext.getApplicationContext()).load(nativeAdData.getIconUrl()).into(img_logo);
        } else {
            img_logo.setVisibility(View.GONE);
        }
        // An empty or null title or description falls back to fixed text, so these text views
        // never show blank.
        if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
            text_title.setText(nativeAdData.getTitle());
        } else {
            text_title.setText("测试测试测试测试测试");
        }
        if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
            text_desc.setText(nativeAdData.getDesc());
        } else {
            text_desc.setText("听说点开它的人都交了好运!");
        }

        if (nativeAdData.getAdLogo() != null) {
            ad_logo.setVisibility(View.VISIBLE);
            ad_logo.setImageBitmap(nativeAdData.getAdLogo());
        } else {
            ad_logo.setVisibility(View.GONE);
        }
        if (nativeAdData.getAdChoice() != null) {
            ad_choice.setVisibility(View.VISIBLE);
            // Old children are cleared first because the same inflated layout is reused, and
            // choice views would otherwise pile up across renders.
            ad_choice.removeAllViews();
            ad_choice.addView(nativeAdData.getAdChoice());
        } else {
            ad_choice.setVisibility(View.GONE);
        }

        // The whole ad view is a click target and the CTA button is registered separately as the
        // call-to-action view; posterViews stays empty unless the ad is an image ad, and whether
        // it is empty later decides how media is bound.
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(view);
        List<View> ctaViews = new ArrayList<View>();
        ctaViews.add(mCTAButton);
        List<ImageView> posterViews = new ArrayList<>();
        int adPatternType = nativeAdData.getAdPatternType();
        Util_Loggers.LogE("renderAdView, patternType ======== " + adPatternType);
        // pattern type 2: image ad
        if (adPatternType == 2) {
            mImagePoster.setVisibility(View.VISIBLE);
            mMediaViewLayout.setVisibility(View.GONE);
            clickViews.add(mImagePoster);
            posterViews.add(mImagePoster);
        }

        // Only for network id 22 does the SDK also get a view binder, which maps each ad element
        // to its view id, with view.getId() as the root.
        if (nativeAdData.getNetworkId() == 22) {
            WMViewBinder adViewBinder = new WMViewBinder.Builder(view.getId())
                    .titleId(text_title.getId())
                    .descriptionTextId(text_desc.getId())
                    .callToActionId(mCTAButton.getId())
                    .iconImageId(img_logo.getId())
                    .mainImageId(mImagePoster.getId())
                    .mediaViewIdId(mMediaViewLayout.getId())
                    .shakeViewContainerId(shakeLayout.getId())
                    .build();
            nativeAdData.registerViewBidder(adViewBinder);
        }
        // Interaction is bound before image or media binding, and img_dislike is passed as the
        // view that opens the dislike flow.
        nativeAdData.bindViewForInteraction(mContext, view, clickViews, ctaViews, img_dislike);
        // Pattern 2 put the poster into posterViews, so images bind to it from index 0; pattern 4
        // leaves the list empty and takes the video branch; any other pattern binds neither and
        // keeps whatever visibility the views already had.
        if (!posterViews.isEmpty()) {
            nativeAdData.bindImageViews(mContext, posterViews, 0);
        } else if (adPatternType == 4) {
            // pattern type 4: video ad
            mImagePoster.setVisibility(View.GONE);
            mMediaViewLayout.setVisibility(View.VISIBLE);
            nativeAdData.bindMediaView(mContext, mMediaViewLayout);
        }
        String ctaText = nativeAdData.getCTAText();
        Util_Loggers.LogE("renderAdView, 获取组件文案ctaText ======== " + ctaText);
        updateAdAction(ctaText);
    }

    /**
     * Empty or null text hides the button with INVISIBLE rather than GONE, so it still takes up
     * its space in the layout.
     */
    public void updateAdAction(String ctaText) {
        if (!TextUtils.isEmpty(ctaText)) {
            mCTAButton.setText(ctaText);
            mCTAButton.setVisibility(View.VISIBLE);
        } else {
            mCTAButton.setVisibility(View.INVISIBLE);
        }
    }
}
