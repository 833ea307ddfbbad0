/*
 * Shows a read-only, swipeable preview of a design's pages. The page list comes from an intent
 * extra and backs both a FragmentPagerAdapter and a side drawer. Each PreviewFragment loads its
 * page's shapes from the database by page id and draws them in a ShapePreviewLayout. It turns
 * shape tap actions into a dialog, a toast or a jump to another page. A footer shows the current
 * title with prev and next buttons, and is refreshed in onPageSelected; it can be slid in and out
 * from the drawer's checkbox.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevan.database.DatabaseCursorLoader;
import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.ui.fragment.dialog.DialogCodes;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeActionDialogFragment;
import com.velvevan.uidesigntool.ui.widget.ShapeMainLayout;
import com.velvevan.uidesigntool.ui.widget.ShapePreviewLayout;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;

public class DesignPagePreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Extra holding the ArrayList of pages to preview; the same list instance feeds the pager
     * adapter and the drawer.
     */
    public static final String INTENT_PREVIEW_PAGE_VALUES = "INTENT_PREVIEW_PAGE_VALUES";

    ViewPager mPager;
    DesignPageAdapter mAdapter;

    DesignPagePreviewDrawer mDrawer;

    View mFooter;
    TextView mFooterTitle;
    View mFooterPrevBtn;
    View mFooterNextBtn;

    /**
     * List order is the pager order: index i is pager page i and drawer row i.
     */
    ArrayList<DesignPageValue> mPageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_page_preview);

        mPageList = (ArrayList<DesignPageValue>) getIntent().getSerializableExtra(INTENT_PREVIEW_PAGE_VALUES);

        mPager = (ViewPager) findViewById(R.id.pager);
        // The listener is registered before mAdapter is assigned, which is why onPageSelected
        // checks mAdapter for null.
        mPager.setOnPageChangeListener(this);

        mAdapter = new DesignPageAdapter(getSupportFragmentManager(), mPageList);
        mPager.setAdapter(mAdapter);

        mFooter = findViewById(R.id.design_page_preview_footer);
        mFooter.setOnClickListener(this);

        mFooterTitle = (TextView) findViewById(R.id.design_page_preview_footer_title);
        mFooterPrevBtn = findViewById(R.id.design_page_preview_footer_prev);
        mFooterPrevBtn.setOnClickListener(this);
        mFooterNextBtn = findViewById(R.id.design_page_preview_footer_next);
        mFooterNextBtn.setOnClickListener(this);

        mDrawer = new DesignPagePreviewDrawer(this);
        mDrawer.setPageList(mPageList);

        // Setting the adapter does not report the first page as selected, so this call fills the
        // footer title, arrow buttons and drawer check for index 0.
        onPageSelected(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home icon first, opening or closing the drawer; other
        // items fall through to the base class.
        return mDrawer.getDrawerToggle().onOptionsItemSelected(item)
                || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the toggle's indicator with the drawer's open or closed state once the activity's
        // state is restored.
        mDrawer.getDrawerToggle().syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle updates for the new configuration, as ActionBarDrawerToggle
        // expects.
        mDrawer.getDrawerToggle().onConfigurationChanged(newConfig);
    }

    /**
     * Makes the footer visible as the slide-in starts, so the animation is seen even if the view
     * was GONE.
     */
    final Animation.AnimationListener mFooterAnimIn = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            mFooter.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    /**
     * Hides the footer only when the slide-out ends, so the view stays visible while it animates
     * away.
     */
    final Animation.AnimationListener mFooterAnimOut = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mFooter.setVisibility(View.GONE);
        }
    };

    protected void setVisibleFooter(boolean visible) {
        // Animates only when the wanted state differs from the current one; INVISIBLE counts as
        // hidden here, just like GONE.
        if (visible != (mFooter.getVisibility() == View.VISIBLE)) {
            Animation anim;
            if (visible) {
                anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
                anim.setAnimationListener(mFooterAnimIn);
                mFooter.startAnimation(anim);
            }
            else {
                anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
                anim.setAnimationListener(mFooterAnimOut);
                mFooter.startAnimation(anim);
            }
        }
    }

    protected int getCurrentPage() {
        return mPager.getCurrentItem();
    }

    protected void setPage(int pageId) {
        // Linear search by page id that stops at the first match; an id not in the list leaves the
        // current page as is. Example: ids [10, 12, 15] with pageId 12 select index 1.
        int size = mPageList.size();
        for (int i = 0; i < size; ++i) {
            DesignPageValue page = mPageList.get(i);
            if (pageId == page.getPageId()) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }

    protected void setPageIndex(int index, boolean smoothScroll) {
        int size = mPageList.size();
        // Indices outside 0..size-1 are ignored rather than passed to the pager.
        if (index >= 0 && index < size) {
            mPager.setCurrentItem(index, smoothScroll);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Prev and next move one page and stop at the ends: at index 0 prev does nothing, and at
        // the last index next does nothing.
        if (id == R.id.design_page_preview_footer_prev) {
            int current = mPager.getCurrentItem();
            if (current > 0) {
                mPager.setCurrentItem(current - 1);
            }
        }
        else if (id == R.id.design_page_preview_footer_next) {
            int current = mPager.getCurrentItem();
            if (current < mAdapter.getCount() - 1) {
                mPager.setCurrentItem(current + 1);
            }
        }
        else if (id == R.id.design_page_preview_footer) {
            // Tapping the footer outside the arrows opens the page drawer.
            mDrawer.open();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        if (mAdapter != null) {
            DesignPageValue value = mAdapter.getValue(position);
            mFooterTitle.setText(value.getTitle());

            // Example with three pages: maxPos is 2, so position 0 hides prev, 1 shows both and 2
            // hides next; a single page gives maxPos 0 and hides both. INVISIBLE keeps the
            // buttons' space in the layout.
            int maxPos = mAdapter.getCount() - 1;
            if (position == 0 && position == maxPos) {
                // 両方とも隠す
                mFooterPrevBtn.setVisibility(View.INVISIBLE);
                mFooterNextBtn.setVisibility(View.INVISIBLE);
            }
            else if (position == 0 && position != maxPos) {
                // Prevだけ隠す
                mFooterPrevBtn.setVisibility(View.INVISIBLE);
                mFooterNextBtn.setVisibility(View.VISIBLE);
            }
            else if (position != 0 && position == maxPos) {
                // Nextだけ隠す
                mFooterPrevBtn.setVisibility(View.VISIBLE);
                mFooterNextBtn.setVisibility(View.INVISIBLE);
            }
            else {
                // 両方とも表示
                mFooterPrevBtn.setVisibility(View.VISIBLE);
                mFooterNextBtn.setVisibility(View.VISIBLE);
            }

            // Redraws the drawer rows so the check mark moves to the newly selected page.
            mDrawer.updatePage();
        }

    }

    // Fragmentのアダプター
    class DesignPageAdapter extends FragmentPagerAdapter {

        /**
         * Same list instance as the activity's mPageList, so count and values follow that list.
         */
        final ArrayList<DesignPageValue> mPageValues;

        public DesignPageAdapter(FragmentManager fm, ArrayList<DesignPageValue> pageValues) {
            super(fm);
            mPageValues = pageValues;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // each new fragment receives its page value through its arguments.
            return PreviewFragment.newInstance(getValue(position));
        }

        @Override
        public int getCount() {
            return mPageValues.size();
        }

        DesignPageValue getValue(int position) {
            return mPageValues.get(position);
        }
    }

    /**
     * One pager page: it draws a single design page and reacts to its shapes' actions. It is
     * static so the system can recreate it from its arguments without an outer activity instance.
     */
    public static class PreviewFragment extends Fragment
    implements DatabaseCursorLoader.DatabaseCursorLoaderListener, ShapeMainLayout.ShapeLayoutListener {

        private static final String ARGS = "ARGS";

        /**
         * The page is stored in the arguments bundle rather than only a field, so it is available
         * again when the fragment is recreated.
         */
        static PreviewFragment newInstance(DesignPageValue pageValue) {
            PreviewFragment fragment = new PreviewFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARGS, pageValue);
            fragment.setArguments(args);
            return fragment;
        }

        DesignPageValue mPageValue;

        View mOverlay;
        ShapePreviewLayout mShapeLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Read here because onCreateView runs before onActivityCreated, which needs the page
            // id to start loading.
            mPageValue = (DesignPageValue) getArguments().getSerializable(ARGS);

            View baseView = inflater.inflate(R.layout.fragment_design_page_preview, container, false);

            mShapeLayout = (ShapePreviewLayout) baseView.findViewById(R.id.design_page_preview_layout);
            mShapeLayout.setShapeLayoutListener(this);
            mShapeLayout.setBackgroundColor(mPageValue.getBgColor());
            return baseView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // Loads this page's shapes asynchronously by page id, with this fragment as the
            // listener that receives the result in onLoadComplete.
            DesignPageShapeDBAccessor.DesignPageShapeCursorLoader loader = DesignPageShapeDBAccessor.createSelectCursorLoader(getActivity().getApplicationContext(), mPageValue.getPageId(), this);
            loader.startLoading();
        }

        @Override
        public void onLoadComplete(Object data) {
            // A result arriving while the fragment is being removed is dropped; an empty list adds
            // nothing, leaving only the page background colour.
            if (!isRemoving() && data != null) {
                ArrayList<ShapeValue> saveList = (ArrayList<ShapeValue>) data;

                if (saveList != null && !saveList.isEmpty()) {
                    mShapeLayout.addShapeList(saveList);
                }
            }
        }

        @Override
        public void onShapeAction(ActionType actionType, String action) {
            // The action string means something different per type: message text for MESSAGE, a
            // target page id for MOVE_PAGE, toast text for TOAST. Any other type does nothing.
            switch(actionType) {

                case MESSAGE:
                {
                    ((DesignPagePreviewActivity)getActivity()).showDialogFragment(ShapeActionDialogFragment.newInstance(action), DialogCodes.SHAPE_ACTION.getInt());
                }
                break;

                case MOVE_PAGE:
                    try {
                        // Non-numeric text ends in the catch and leaves the page unchanged; a
                        // numeric id that matches no page is ignored by setPage.
                        int pageId = Integer.valueOf(action);
                        ((DesignPagePreviewActivity)getActivity()).setPage(pageId);
                    } catch(NumberFormatException e) {
                    }
                    break;

                case TOAST:
                {
                    Toast.makeText(getActivity(), action, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        @Override
        public void onShapeLongTap(ShapeValue value) {
        }

    }

}
