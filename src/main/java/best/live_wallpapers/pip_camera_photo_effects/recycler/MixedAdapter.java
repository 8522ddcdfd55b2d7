/*
 * Feeds a RecyclerView from three parallel lists owned by the caller, choosing each cell's layout
 * from itemTypes and filling it in onBindViewHolder. Image cells get their image through imageAt,
 * which a subclass can override, and hand it to Glide. Ad cells are emptied and rebuilt on every
 * bind from whichever native ad object sits at that position. The lists are held by reference, so
 * changes the caller makes are read on the next bind.
 */
package best.live_wallpapers.pip_camera_photo_effects.recycler;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.pip_camera_photo_effects.R;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Grid of drawable images with ad slots between them. The three lists are parallel: itemIds holds
 * the image index (or 1000 for a slot), items the drawable id, or the slot's ad (null until one
 * loads), and itemTypes null for an image and a number for a slot. View type 0 is an image cell
 * (one column), 1 an ad slot (the full row).
 */
public class MixedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these values, and onCreateViewHolder reads them back to pick the
     * layout.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_AD = 1;
    private Activity activity;
    private List<Object> itemIds;
    private List<Object> items;
    private List<Object> itemTypes;
    /**
     * Drawable ids, indexed by the Integer entries of itemIds. Null in the subclass, which
     * overrides imageAt instead.
     */
    private int[] imageIds;

    public MixedAdapter(Activity activity, List<Object> itemIds, List<Object> items,
                        List<Object> itemTypes, int[] imageIds) {
        this.activity = activity;
        this.itemIds = itemIds;
        this.items = items;
        this.itemTypes = itemTypes;
        this.imageIds = imageIds;
    }

    /** The image of the given index, as Glide loads it. */
    Object imageAt(int index) {
        // The int is boxed because imageAt returns Object, which lets a subclass return a path
        // instead. An index outside imageIds throws.
        return imageIds[index];
    }

    @Override
    public int getItemViewType(int position) {
        // Only nullness matters here: any non-null entry, whatever its number, makes the position
        // an ad slot.
        return itemTypes.get(position) == null ? TYPE_IMAGE : TYPE_AD;
    }

    @Override
    public int getItemCount() {
        // items alone sets the count. itemIds and itemTypes must be at least as long, or get
        // throws IndexOutOfBoundsException for the later positions.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_IMAGE ? R.layout.mixed_image_item : R.layout.mixed_ad_item;
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract. Views are found by
        // id again on every bind rather than cached in the holder.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_IMAGE) {
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.mixed_image);
            // The cast requires an Integer in itemIds at every image position. thumbnail(0.5f)
            // first shows a half-size load while the full one finishes.
            Glide.with(activity).load(imageAt((Integer) itemIds.get(position))).thumbnail(0.5f)
                    .into(image);
            // Returning here means the ad code below runs only for slot positions.
            return;
        }
        // An empty slot shows nothing; a loaded ad shows through its own ad view.
        FrameLayout slot = (FrameLayout) holder.itemView.findViewById(R.id.mixed_ad_slot);
        // A recycled holder can still hold an earlier ad view, so the slot is cleared first. A
        // null item (no ad yet) then leaves it empty.
        slot.removeAllViews();
        Object item = items.get(position);
        if (item instanceof NativeAppInstallAd) {
            NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                    .inflate(R.layout.ad_app_install, slot, false);
            showAppInstallAd((NativeAppInstallAd) item, adView);
            slot.addView(adView);
        } else if (item instanceof NativeContentAd) {
            NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                    .inflate(R.layout.ad_content, slot, false);
            showContentAd((NativeContentAd) item, adView);
            slot.addView(adView);
        }
    }

    private void showAppInstallAd(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        // The asset views are registered with the ad view before any text or image is set on them.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        // Only the first image is shown. With no images, the image view keeps whatever its layout
        // gives it.
        showImage(adView.getImageView(), ad.getImages());
        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }
        // setNativeAd comes last, after every asset view has been registered and filled.
        adView.setNativeAd(ad);
    }

    private void showContentAd(NativeContentAd ad, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        // A content ad carries a logo where an install ad carries an icon; the other steps match
        // showAppInstallAd.
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        showImage(adView.getImageView(), ad.getImages());
        if (ad.getLogo() != null) {
            ((ImageView) adView.getLogoView()).setImageDrawable(ad.getLogo().getDrawable());
        }
        adView.setNativeAd(ad);
    }

    private void showImage(View imageView, List<NativeAd.Image> images) {
        // Skips both a null list and an empty one.
        if (images != null && images.size() > 0) {
            ((ImageView) imageView).setImageDrawable(images.get(0).getDrawable());
        }
    }
}
