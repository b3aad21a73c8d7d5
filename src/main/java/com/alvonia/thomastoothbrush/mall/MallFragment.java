/*
 * Shop page with an image banner and a set of product entries. The banner is a ViewPager whose
 * adapter reports 100 pages but shows only two images, picked by position modulo 2. Whenever
 * paging lands on the first or last page, the adapter jumps back to a page with the same image, so
 * the banner seems endless. Selecting a page stores its position and updates the two indicator
 * dots. run() advances the banner one page. Tapping a product entry opens its web page through an
 * ACTION_VIEW intent.
 */
package com.alvonia.thomastoothbrush.mall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.superclass.BaseWorkFragment;

import java.util.Map;

public class MallFragment extends BaseWorkFragment implements Runnable, View.OnClickListener  {
    private ViewPager mBanner;
    private LinearLayout boothbrush_shop,boothbrush_shop2,boothbrush_shop3,boothbrush_shop4,
            boothbrush_shop5,mall_watch_l1;

    /**
     * One dot per banner image. It is indexed by position % DEFAULT_BANNER_SIZE.
     */
    private ImageView[] mIndicators;
    private BannerAdapter mBannerAdapter;
    /**
     * The last selected pager page, in the range 0 to 99. onPageSelected writes it and run() reads
     * it.
     */
    private int mBannerPosition = 0;
    /**
     * The page count reported to the ViewPager, so the user rarely reaches either end.
     */
    private final int FAKE_BANNER_SIZE = 100;
    /**
     * Must equal the lengths of mImagesSrc and mIndicators.
     */
    private final int DEFAULT_BANNER_SIZE = 2;
    /**
     * True while a finger is down or moving on the banner. It turns false on ACTION_UP.
     */
    private boolean mIsUserTouched = false;
    private static final String TAG = "MainActivity";
    //添加轮播的图片资源
    private int[] mImagesSrc = new int[]{R.drawable.mall_top_banne,R.drawable.mall_top_banne};

    /**
     * This fragment does no background work, so the result map is always null.
     */
    @Override
    public Map<String, Object> threadRun(int taskCode, Object[] params) throws Exception {
        return null;
    }

    @Override
    protected void initBaseView() {
        initView();
    }

    private void initView() {


        mIndicators = new ImageView[]{
                (ImageView) findViewById(R.id.indicator1),
                (ImageView) findViewById(R.id.indicator2),
        };

        mBanner = (ViewPager) findViewById(R.id.banner);

        boothbrush_shop = (LinearLayout)findViewById(R.id.boothbrush_shop);
        boothbrush_shop2 = (LinearLayout)findViewById(R.id.boothbrush_shop2);
        boothbrush_shop3 = (LinearLayout)findViewById(R.id.boothbrush_shop3);
        boothbrush_shop4 = (LinearLayout)findViewById(R.id.boothbrush_shop4);
        boothbrush_shop5 = (LinearLayout)findViewById(R.id.boothbrush_shop5);
        mall_watch_l1 = (LinearLayout)findViewById(R.id.mall_watch_l1);

        mBannerAdapter = new BannerAdapter(getActivity());
        mBanner.setAdapter(mBannerAdapter);
        mBanner.setOnPageChangeListener(mBannerAdapter);

        // Returning false lets the ViewPager still get every touch for swiping. The listener only
        // records touch state.
        mBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mIsUserTouched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mIsUserTouched = false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Maps a pager page to an image slot and checks only that slot's dot. For example, page 5
     * gives 5 % 2 = 1, so the second dot is checked and the first unchecked.
     */
    private void setIndicator(int index) {
        index = index % DEFAULT_BANNER_SIZE;
        for (ImageView mIndicator : mIndicators) {
            mIndicator.setImageResource(R.drawable.indicator_unchecked);
        }
        mIndicators[index].setImageResource(R.drawable.indicator_checked);
    }

    /**
     * Advances the banner by one page with animation. From the last page (99), it jumps without
     * animation to page 1, which shows the same image because 99 % 2 = 1 % 2.
     */
    @Override
    public void run() {
        if (mBannerPosition == FAKE_BANNER_SIZE - 1) {
            // 到达最后一页时无动画跳回第1页
            mBanner.setCurrentItem(1, false);
        } else {
            mBanner.setCurrentItem(mBannerPosition + 1);
        }
    }

    @Override
    protected int setConView() {
        return R.layout.mall_fragment;
    }

    @Override
    protected void clickListener() {

        boothbrush_shop.setOnClickListener(this);
        boothbrush_shop2.setOnClickListener(this);
        boothbrush_shop5.setOnClickListener(this);
        boothbrush_shop3.setOnClickListener(this);
        boothbrush_shop4.setOnClickListener(this);
        mall_watch_l1.setOnClickListener(this);
    }

    /**
     * Picks a product page address for the tapped entry, then opens it with ACTION_VIEW. Any app
     * registered for web links can then handle it.
     */
    @Override
    public void onClick(View view) {
        Uri uri = null;
        switch (view.getId()){


            case R.id.mall_watch_l1:
               uri = Uri.parse("https://detail.m.tmall.com/item.htm?id=536227023857");
                break;
            case R.id.boothbrush_shop:
               uri = Uri.parse("https://detail.tmall.com/item.htm?spm=a220z.1000880.0.0.iAsNuJ&id=540407352166");
                break;
            case R.id.boothbrush_shop2:
                uri = Uri.parse("https://detail.m.tmall.com/item.htm?spm=a320p.7692363.0.0&id=536229335602&pic=//img.alicdn.com/bao/uploaded/i1/TB1EdhhLpXXXXXaXVXXXXXXXXXX_!!0-item_pic.jpg_Q0s150.jpg&itemTitle=%E6%89%98%E9%A9%AC%E6%96%AF%E5%92%8C%E6%9C%8B%E5%8F%8B%E5%84%BF%E7%AB%A5%E6%89%8B%E8%A1%A8TW1%20%E6%99%BA%E8%83%BD%E6%89%8B%E8%A1%A8%E6%A0%87%E9%85%8D%E5%85%85%E7%94%B5%E5%99%A8%20%E5%85%A8%E5%9B%BD%E5%8C%85%E9%82%AE&price=39.00&from=h5");
                break;
            case R.id.boothbrush_shop3:
                uri = Uri.parse("https://detail.m.tmall.com/item.htm?spm=a320p.7692363.0.0&id=536336457249&pic=//img.alicdn.com/bao/uploaded/i3/TB1Pj.5LXXXXXaAapXXXXXXXXXX_!!0-item_pic.jpg_Q30s150.jpg_.webp&itemTitle=%E6%89%98%E9%A9%AC%E6%96%AF%E5%92%8C%E6%9C%8B%E5%8F%8B%E5%84%BF%E7%AB%A5%E6%89%8B%E8%A1%A8TW1%E4%B8%93%E7%94%A8%E9%85%8D%E4%BB%B6%E8%BD%AF%E8%83%B6%E8%A1%A8%E5%B8%A6%20%E5%8F%AF%E6%8B%86%E5%8D%B8%20%E5%84%BF%E7%AB%A5%E6%99%BA%E8%83%BD%E6%89%8B%E8%A1%A8&price=88.00&from=h5");
                break;
            case R.id.boothbrush_shop4:
                uri = Uri.parse("https://detail.m.tmall.com/item.htm?spm=a320p.7692363.0.0&id=536376940940&pic=//img.alicdn.com/bao/uploaded/i4/TB1KyXyLpXXXXbsXXXXXXXXXXXX_!!0-item_pic.jpg_Q0s150.jpg&itemTitle=%E6%89%98%E9%A9%AC%E6%96%AF%E5%92%8C%E6%9C%8B%E5%8F%8B%E5%84%BF%E7%AB%A5%E6%89%8B%E8%A1%A8TW1%20%E6%99%BA%E8%83%BD%E6%89%8B%E8%A1%A8%E6%A0%87%E9%85%8D%E5%85%85%E7%94%B5%E7%BA%BF%20%E5%8C%85%E9%82%AE&price=48.00&from=h5");
                break;
            case R.id.boothbrush_shop5:
                uri = Uri.parse("https://detail.m.tmall.com/item.htm?spm=a320p.7692363.0.0&id=536238411344&pic=//img.alicdn.com/bao/uploaded/i2/TB1lEA8LXXXXXcPaXXXXXXXXXXX_!!0-item_pic.jpg_Q0s150.jpg&itemTitle=%E6%89%98%E9%A9%AC%E6%96%AF%E5%92%8C%E6%9C%8B%E5%8F%8B%E5%84%BF%E7%AB%A5%E6%89%8B%E8%A1%A8TW1%20%E6%99%BA%E8%83%BD%E6%89%8B%E8%A1%A8%E6%A0%87%E9%85%8D%E8%9E%BA%E4%B8%9D%E5%88%80&price=28.00&from=h5");
                break;
            default:
                break;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //这里面是用来控制轮播图的
    private class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * Adapter and page listener in one object. It is registered as both in initView.
         */
        private LayoutInflater mInflater;

        public BannerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reports 100 pages although only two images exist.
         */
        @Override
        public int getCount() {
            //设置成最大，使用户看不到边界
            return FAKE_BANNER_SIZE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Every page reuses an image by position modulo 2. For example, page 37 gives 37 % 2 = 1,
         * so it shows mImagesSrc[1].
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            position = position % DEFAULT_BANNER_SIZE;
            View view = mInflater.inflate(R.layout.item, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setImageResource(mImagesSrc[position]);
            // A click listener with an empty body is set on each banner page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The inflated view is also the page key, so isViewFromObject can match it by
            // identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Runs after every page change batch and moves off the edge pages without animation. Page
         * 0 goes to page 2 and page 99 goes to page 1. Both targets show the same image as the
         * page they replace (0 % 2 = 2 % 2 and 99 % 2 = 1 % 2), so the jump cannot be seen.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            int currentItem = mBanner.getCurrentItem();
            if (currentItem == 0) {
                currentItem = 2;
                //跳离边界页，使用户看不到边界
                mBanner.setCurrentItem(currentItem, false);
            } else if (currentItem == FAKE_BANNER_SIZE - 1) {
                currentItem = 1;
                //跳离边界页，使用户看不到边界
                mBanner.setCurrentItem(currentItem, false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Keeps mBannerPosition current for run() and refreshes the indicator dots.
         */
        @Override
        public void onPageSelected(int position) {
            mBannerPosition = position;
            setIndicator(position);
        }
    }


}
