/*
 * Decides whether an ad view counts as seen by running a chain of checks, where the first one that
 * fails returns false. isViewVisible checks attachment, window and view visibility, measured size
 * and alpha. It then calls isCoveredBySibling, which walks up the hierarchy and uses
 * hasCoveringView and isCoveringView to find opaque views, drawn later, that hide too much of the
 * ad's visible rectangle. Next it requires minVisiblePercent of the ad's area on screen, by layout
 * size and by visible rectangle, and last that the screen is on. Any exception also yields false.
 */
package app.ad;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import app.util.Logger2;

/**
 * 广告页面的用户可见性判断
 */
public class ViewVisibilityChecker {

    /**
     * minVisiblePercent is read as a percentage: 50 means half of the area, both for the on-screen
     * tests and for the uncovered-area test.
     */
    public static boolean isViewVisible(Context context, View adView, int minVisiblePercent) {
        try {
            if(null == adView) {
                Logger2.log("adView is null.");
                return false;
            }
            if(null == adView.getParent()) {
                Logger2.log("adView has no parent.");
                return false;
            }
            int windowVisibility = adView.getWindowVisibility();
            if(windowVisibility != View.VISIBLE) {
                Logger2.log("adView window is not set to VISIBLE.");
                return false;
            }
            int visibility = adView.getVisibility();
            if(visibility != View.VISIBLE) {
                Logger2.log("adView is not set to VISIBLE.");
                return false;
            }
            int width = 0;
            int height = 0;
            width = adView.getMeasuredWidth();
            height = adView.getMeasuredHeight();
            if(width <= 0 || height <= 0) {
                Logger2.log("adView has invisible dimensions (w=" + adView.getMeasuredWidth() + ", h=" + adView.getMeasuredHeight());
                return false;
            }
            // Views under 90 percent opacity fail; the alpha check only runs on API 11 and later,
            // where getAlpha exists.
            if(Build.VERSION.SDK_INT >= 11) {
                float alpha = adView.getAlpha();
                if(alpha < 0.9f) {
                    Logger2.log("adView is too transparent.");
                    return false;
                }
            }

            // The globally visible rectangle, clipped by ancestors, is the region tested against
            // covering views and later compared with the screen.
            Rect adViewVisibleRect = new Rect();
            adView.getGlobalVisibleRect(adViewVisibleRect);
            boolean isCoveredBySibling = isCoveredBySibling(adViewVisibleRect, adView, minVisiblePercent);
            if(isCoveredBySibling){
                Logger2.log("adView is obscured by another view.");
                return false;
            }

            // The on-screen test uses the laid-out size, not the measured size checked above.
            width = adView.getWidth();
            height = adView.getHeight();
            int location[] = new int[2];
            try {
                adView.getLocationOnScreen(location);
            } catch (Exception e) {
                Logger2.log("Cannot get location on screen.");
                return false;
            }

            // The screen runs from 0,0 to the display's pixel size, the same origin as
            // getLocationOnScreen.
            android.util.DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            Rect screenRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);

            Rect adViewRect = new Rect(location[0], location[1], location[0] + width, location[1] + height);

            //评估该广告的整个区域有多少在屏幕上
            if (location[0]+width <= 0 || location[1]+height <= 0 || screenRect.right <= location[0] || screenRect.bottom <= location[1]){
                return false;
            }

            // The off-screen check just above guarantees overlap on both axes, so intersectionArea
            // gets positive spans here.
            int adViewArea = width * height;
            int intersectionArea = intersectionArea(screenRect, adViewRect);

            // A 300 by 250 ad at 50 percent, for example, needs at least 37500 square pixels on
            // screen.
            double minVisibleArea = (double) adViewArea * minVisiblePercent / 100.0;
            if (intersectionArea < minVisibleArea){
                return false;
            }

            // 评估广告有多少部分在屏幕上
            if (adViewVisibleRect.left >= screenRect.right ||
                    adViewVisibleRect.right <= screenRect.left ||
                    adViewVisibleRect.top >= screenRect.bottom ||
                    adViewVisibleRect.bottom <= screenRect.top){
                // This branch and the low-area branch below only log; both fall through to the
                // final return false.
                Logger2.log("adView is not fully on screen horizontally.");
            }else {
                // 可见区域在屏幕内的面积是否足够
                intersectionArea = intersectionArea(screenRect, adViewVisibleRect);
                if (intersectionArea < minVisibleArea){
                    Logger2.log("adView is not fully on screen horizontally.");
                }else {
                    // The screen state decides the result only after every area test has passed.
                    return isScreenOn3(context);
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


    /**
     * 两个矩形面积的交集面积
     * @param rect1
     * @param rect2
     * @return
     */
    private static int  intersectionArea(Rect rect1, Rect rect2){
        // Overlap width and height of the two rectangles. Every caller tests for overlap first, so
        // both spans are positive: 0,0,100,100 and 50,50,150,150 give 50 by 50, so 2500.
        int h = Math.min(rect1.right, rect2.right) - Math.max(rect1.left, rect2.left) ;
        int v = Math.min( rect1.bottom, rect2.bottom ) - Math.max(rect1.top, rect2.top);
        return Math.abs(v) * h;
    }

    @android.annotation.TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean hasCoveringView(Rect rect, View view, int minVisiblePercent){
        // A view that is not shown, or on API 11 and later is fully transparent, is skipped with
        // its whole subtree. A view that does not cover by itself still has its children searched
        // when it is a ViewGroup.
        if ( rect != null && view != null &&
                view.isShown() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || view.getAlpha() > 0) ){
            if ( view.getVisibility() == View.VISIBLE && isCoveringView(rect,view,minVisiblePercent) )
                return true;
            else if (!(view instanceof ViewGroup))
                return false;
            else {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if ( hasCoveringView(rect, ((ViewGroup) view).getChildAt(i),minVisiblePercent) ){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isCoveringView(Rect rect, View view, int minVisiblePercent){
        if (rect == null || view == null)
            return false;

        // A ViewGroup without a background never covers by itself; hasCoveringView examines its
        // children instead.
        if ( (view instanceof ViewGroup) ){
            if ( view.getBackground() == null ){
                return false;
            }else {
                Rect viewViewRect = new Rect();
                view.getGlobalVisibleRect(viewViewRect);

                if (rect.left >= viewViewRect.right ||
                        rect.right <= viewViewRect.left ||
                        rect.top >= viewViewRect.bottom ||
                        rect.bottom <= viewViewRect.top)
                    return false;

                int visLoc[] = new int[2];
                view.getLocationOnScreen(visLoc);
                int width = view.getWidth();
                int height = view.getHeight();

                if (visLoc[0]+width <= 0 || visLoc[1]+height <= 0 || rect.right <= visLoc[0] || rect.bottom <= visLoc[1])
                    return false;

                // If enough of the ad stays uncovered by this view, the view does not count as
                // covering.
                boolean isMostlyVisible = isMostlyVisible(viewViewRect, rect, minVisiblePercent);
                if (isMostlyVisible){
                    return false;
                }

                boolean isTransparent = false;
                // On API 11 to 19 only a ColorDrawable's alpha byte is read; above 19 the
                // drawable's alpha is read. A value at or below 229.5 of 255 counts as
                // transparent. Any other background, including every background below API 11,
                // counts as opaque.
                if (Build.VERSION.SDK_INT <= 19 && Build.VERSION.SDK_INT >= 11 && view.getBackground() instanceof ColorDrawable){
                    isTransparent = ((((ColorDrawable) view.getBackground()).getColor() >>> 24) <= 255 * 0.9f);
                }else if ( Build.VERSION.SDK_INT > 19 ){
                    isTransparent = (view.getBackground().getAlpha() <= 255 * 0.9f);
                }
                return !isTransparent;
            }
        }else {
            Rect viewViewRect = new Rect();
            view.getGlobalVisibleRect(viewViewRect);

            if (rect.left >= viewViewRect.right ||
                    rect.right <= viewViewRect.left ||
                    rect.top >= viewViewRect.bottom ||
                    rect.bottom <= viewViewRect.top)
                return false;

            int visLoc[] = new int[2];
            view.getLocationOnScreen(visLoc);
            int width = view.getWidth();
            int height = view.getHeight();

            if (visLoc[0]+width <= 0 || visLoc[1]+height <= 0 || rect.right <= visLoc[0] || rect.bottom <= visLoc[1])
                return false;

            boolean isMostlyVisible = isMostlyVisible(viewViewRect, rect, minVisiblePercent);
            if (isMostlyVisible){
                return false;
            }

            // Unlike the ViewGroup branch, the background is checked only after the geometry
            // tests.
            if ( view.getBackground() == null ){
                return false;
            }

            boolean isTransparent = false;
            if (Build.VERSION.SDK_INT <= 19 && Build.VERSION.SDK_INT >= 11 && view.getBackground() instanceof ColorDrawable){
                isTransparent = ((((ColorDrawable) view.getBackground()).getColor() >>> 24) <= 255 * 0.9f);
            }else if ( Build.VERSION.SDK_INT > 19 ){
                isTransparent = (view.getBackground().getAlpha() <= 255 * 0.9f);
            }
            return !isTransparent;
        }
    }

    /**
     * Only children after the view in each parent are tested. The walk then repeats at the parent
     * until an ancestor's parent is not a ViewGroup.
     */
    private static boolean isCoveredBySibling(Rect rect, View view, int minVisiblePercent){
        if (rect == null || view == null)
            return false;

        if ( view.getParent() == null )
            return false;

        if ( view.getParent() instanceof ViewGroup ){
            ViewGroup parent = (ViewGroup) view.getParent();
            for ( int index = parent.indexOfChild(view) + 1 ; index < parent.getChildCount() ; index++ ){
                if (hasCoveringView(rect, parent.getChildAt(index), minVisiblePercent))
                    return true;
            }
            return isCoveredBySibling(rect,(View) parent,minVisiblePercent);
        }else {
            return false;
        }
    }

    private static boolean isMostlyVisible(Rect viewRect, Rect rect, int minVisiblePercent){
        int intersectionArea = intersectionArea(viewRect, rect);
        // True when the uncovered part of rect exceeds the percentage of its area. For a 100 by
        // 100 rect at 50 percent, an overlap of 4000 leaves 6000, more than 5000, so true; an
        // overlap of 6000 leaves 4000, so false.
        return ( (rect.width() * rect.height()) - intersectionArea ) > (int) ( (rect.width() * rect.height()) * (double) minVisiblePercent / 100 );
    }

    /**
     * 判断屏幕是否亮着
     * @param context
     * @return
     */
    public static boolean isScreenOn3(Context context) {
        boolean flag = false;
        try {
            PowerManager pm=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
            // Uses PowerManager.isScreenOn; any exception, such as a null PowerManager, yields
            // false.
            flag = pm.isScreenOn();

            if (!flag){
                return false;
            }else {
                return true;
            }
        }catch(Exception e) {
            Logger2.log("adView exception:"+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
}
