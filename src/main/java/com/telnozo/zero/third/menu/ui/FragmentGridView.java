/*
 * Shows one column by embedding a WidgetBlock built from a CMS column bean. newInstance stores the
 * ColumnItemEntry both in a field and in the arguments under "params_menu_type", and derives
 * columnBean from it. onCreate reads the entry back from the arguments and derives the bean again,
 * so the bean exists before onCreateView builds the widget. The root view is inflated once and
 * detached from any earlier parent before it is returned.
 */
package com.telnozo.zero.third.menu.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.widget.WidgetBlock;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.banner.BannerView;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.utils.ModelUtils;

/**
 * 栏目
 */
public class FragmentGridView extends FragmentBase {
    private static final String TAG = FragmentGridView.class.getSimpleName();
    private ColumnItemEntry columnItemEntry;
    private MediaEntry mediaEntry;

    private LinearLayout ll_container;
    private BannerView adView;

    /**
     * 新建实例
     */
    public static FragmentGridView newInstance(ColumnItemEntry columnItemEntry) {
        FragmentGridView f = new FragmentGridView();
        f.columnItemEntry = columnItemEntry;
        Bundle args = new Bundle();
        // The key must match the one onCreate reads.
        args.putSerializable("params_menu_type", columnItemEntry);
        f.setArguments(args);
        f.columnBean=ModelUtils.getCMSColumnBean(columnItemEntry);
        return f;
    }
    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            columnItemEntry = (ColumnItemEntry) bundle.getSerializable("params_menu_type");
            // Deriving the bean again here gives it a value even when the fragment was created
            // without newInstance and only its arguments are present.
            columnBean=ModelUtils.getCMSColumnBean(columnItemEntry);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The cached view is inflated and filled once; later calls reuse it after detaching it
        // from its old parent.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_grid_view, container, false);
            initTitle(v);
            initViews(v);
        }
        ViewGroup p = ((ViewGroup) v.getParent());
        if (p != null) {
            p.removeView(v);
        }
        return v;
    }

    private void initTitle(View rootView) {
    }

    private void initViews(View rootView) {
        ll_container = (LinearLayout) rootView.findViewById(R.id.ll_container);
        // The widget receives the bean and, separately, its id as columnId; its main view is then
        // stretched over the whole container.
        WidgetBlock widgetBlock = new WidgetBlock(getActivity(), columnBean);
        widgetBlock.columnId = columnBean.getId();
        ll_container.addView(widgetBlock.mMainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onOpenMenu() {
    }
}
