/*
 * Runs a three-step overlay guide with text bubbles that point at the order, app and shop anchor
 * views. The constructor adds only the order bubble. Each tap anywhere on the overlay, which is
 * its own click listener, removes the bubble that is attached, adds the next one and reports
 * onGuideAdvanced; the tap that removes the shop bubble reports onGuideFinished. Each bubble's
 * margins come from the screen positions of its anchor and of this view, and onLayout recomputes
 * them whenever the layout changes.
 */
package com.youzan.canyin.business.overview.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.zui.dropmenu.TriangleAutoAlignDropMenuView;

public class GuideView extends RelativeLayout implements View.OnClickListener {
    /**
     * Optional; each call site checks it for null before notifying.
     */
    private GuideCallback callback;

    public void setGuideCallback(GuideCallback callback) {
        this.callback = callback;
    }

    public interface GuideCallback {
        void onGuideFinished();

        void onGuideAdvanced();
    }

    private Activity activity;

    private TriangleAutoAlignDropMenuView orderGuide;//point at order icon
    private View orderAnchor;

    private TriangleAutoAlignDropMenuView appGuide;//point at app icon
    private View appAnchor;

    private TriangleAutoAlignDropMenuView shopGuide;//point at shop icon
    private View shopAnchor;

    public GuideView(Activity activity, View orderAnchor, View appAnchor, View shopAnchor) {
        super(activity);
        inflate(activity, R.layout.view_guide, this);

        this.activity = activity;
        this.orderAnchor = orderAnchor;
        this.appAnchor = appAnchor;
        this.shopAnchor = shopAnchor;

        setBackgroundColor(Res.getColor(R.color.transparent));

        orderGuide = createGuideTriangle(activity, Res.getString(R.string.guide_order));
        appGuide = createGuideTriangle(activity, Res.getString(R.string.guide_app));
        shopGuide = createGuideTriangle(activity, Res.getString(R.string.guide_shop));

        positionOrderGuide(false /* laid out */);

        setOnClickListener(this);
    }

    /**
     * Builds a bubble whose content is a padded TextView that renders the string as HTML, with the
     * menu's own background turned off.
     */
    private GuideTriangleView createGuideTriangle(Context context, String text) {
        GuideTriangleView view = new GuideTriangleView(context);
        TextView textView = new TextView(context);
        textView.setText(Html.fromHtml(text));

        textView.setPadding(
                ViewUtil.dpToPx(context, 10),
                ViewUtil.dpToPx(context, 15),
                ViewUtil.dpToPx(context, 10),
                ViewUtil.dpToPx(context, 15));
        view.setContentView(textView);
        view.setHasBg(false);

        return view;
    }

    /**
     * Margins depend on where this view and the anchors sit on screen, so a changed layout
     * recomputes all three; for bubbles not yet added, this only updates their stored params.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            positionOrderGuide(true /* laid out */);
            positionAppGuide(true /* laid out */);
            positionShopGuide(true /* laid out */);
        }
    }

    /**
     * With laidOut false the bubble is prepared against its anchor and added as a child; with true
     * the existing child only gets new margins. The bubble starts 18dp right of the anchor's left
     * edge.
     */
    private void positionOrderGuide(boolean laidOut) {
        if (!laidOut) {
            orderGuide.showBelowAnchor(activity, orderAnchor);
        }

        LayoutParams params = computeLayoutParams(orderGuide, orderAnchor,
                ViewUtil.dpToPx(activity, 18));
        if (!laidOut) {
            addView(orderGuide, params);
        } else {
            orderGuide.setLayoutParams(params);
        }
    }

    private void positionAppGuide(boolean laidOut) {
        if (!laidOut) {
            appGuide.showBelowAnchor(activity, appAnchor);
        }

        // Centres the bubble over the anchor: an anchor 200px wide and a bubble 120px wide give an
        // offset of 40px.
        LayoutParams params = computeLayoutParams(appGuide, appAnchor,
                (appAnchor.getMeasuredWidth() - appGuide.getMeasuredWidth()) / 2);
        if (!laidOut) {
            addView(appGuide, params);
        } else {
            appGuide.setLayoutParams(params);
        }
    }

    private void positionShopGuide(boolean laidOut) {
        if (!laidOut) {
            shopGuide.showBelowAnchor(activity, shopAnchor);
        }

        // Sets the bubble's right edge 25dp inside the anchor's right edge.
        LayoutParams params = computeLayoutParams(shopGuide, shopAnchor,
                shopAnchor.getMeasuredWidth() - shopGuide.getMeasuredWidth()
                        - ViewUtil.dpToPx(activity, 25));
        if (!laidOut) {
            addView(shopGuide, params);
        } else {
            shopGuide.setLayoutParams(params);
        }
    }

    /**
     * Copies the view's existing params if it has any, else uses wrap_content, then turns the
     * anchor's screen position into margins relative to this view. The top margin subtracts the
     * bubble's measured height so that its bottom meets the anchor's top: an anchor at (300,
     * 1200), this view at (0, 100), offset 36 and height 150 give leftMargin 336 and topMargin
     * 950.
     */
    @NonNull
    private LayoutParams computeLayoutParams(View view, View anchor, int offset) {
        LayoutParams params;
        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        if (viewLayoutParams == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else {
            params = new LayoutParams(viewLayoutParams);
        }
        int[] anchorLocation = new int[2];
        int[] thisLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        getLocationOnScreen(thisLocation);
        params.leftMargin = anchorLocation[0] - thisLocation[0] + offset;
        params.topMargin = anchorLocation[1] - thisLocation[1] - view.getMeasuredHeight();
        return params;
    }

    @Override
    public void onClick(View v) {
        // The bubble that is attached marks the current step, and the checks run in guide order; a
        // tap after the shop bubble is gone does nothing.
        if (orderGuide.getParent() == this) {
            removeView(orderGuide);
            positionAppGuide(false /* laid out */);
            if (callback != null) callback.onGuideAdvanced();
        } else if (appGuide.getParent() == this) {
            removeView(appGuide);
            positionShopGuide(false /* laid out */);
            if (callback != null) callback.onGuideAdvanced();
        } else if (shopGuide.getParent() == this) {
            removeView(shopGuide);
            if (callback != null) callback.onGuideFinished();
        }
    }
}
