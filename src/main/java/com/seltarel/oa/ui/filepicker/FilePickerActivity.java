/*
 * Hosts a two-tab file picker in which a segment tab bar switches between a common-files fragment
 * and an all-files fragment. Both fragments are created lazily into the same container and are
 * then hidden or shown, never replaced. The shared FileSelection singleton holds the chosen files
 * and the maximum count. setupView seeds the footer's size and count labels from it, and the
 * fragments report each selection change through onPositionChanged, which adjusts a running byte
 * total. Confirm returns RESULT_OK with no data intent, so the selection itself stays in
 * FileSelection.
 */
package com.seltarel.oa.ui.filepicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.progress.PositionListener;

import com.seltarel.base.widget.tablayout.SegmentTabLayout;
import com.seltarel.oa.R;
import com.seltarel.oa.base.BaseMvpActivity;
import com.seltarel.oa.ui.filepicker.fragment.AllFileFragment;
import com.seltarel.oa.ui.filepicker.fragment.FileCommonFragment;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import app.presenter.EmptyPresenter;

import app.filepicker.FileSelection;

import filesize.FileSizeUtils;

import com.seltarel.base.widget.tablayout.OnTabSelectListener;

import titlebar.TitleBarDefaults;

import aop.SingleClick;

import model.FileItem;

import java.io.File;

public class FilePickerActivity extends BaseMvpActivity<Object, EmptyPresenter> implements PositionListener {
    private SegmentTabLayout segmentTabLayout;
    private TitleBar mTitleBar = null;
    private TextView mTxtSize = null;
    private TextView mTxtConfirm = null;
    /**
     * Both fragments stay null until their tab is first opened in showTab.
     */
    private FileCommonFragment commonFragment;                                                        // 常用文件
    private AllFileFragment allFragment;                                                                // 全部文件
    /**
     * Running byte total of the selection, seeded by getSelectedSize in setupView and then shifted
     * by each onPositionChanged delta.
     */
    private long currentSize = 0;
    /**
     * The order of these titles must match the showTab cases: index 0 is the common tab and index
     * 1 is the all-files tab.
     */
    private String[] mTitles = {"常用文件", "全部文件"};

    /**
     * Index of the tab last shown, written on tab select and during setup.
     */
    private int openIndex = 0;


    @Override
    public int getLayout() {
        return R.layout.file_picker_activity;
    }

    @Override
    public void prepare() {
        // setupView reads these views, so they must be bound here before it runs.
        segmentTabLayout = findViewById(R.id.tl_file_tab);
        mTxtSize = findViewById(R.id.tv_size);
        mTxtConfirm = findViewById(R.id.tv_confirm);
        mTitleBar = findViewById(R.id.tb_file_list_title);
    }

    @Override
    public void initAfterData() {
        segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
                openIndex = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void setupView(Bundle savedInstanceState) {
        segmentTabLayout.setTabData(mTitles);
        // With no prior selection, the count reads "(0/max)" and currentSize stays 0; otherwise,
        // for example 3 files with maxCount 9, the label reads "(3/9)" and the size is summed from
        // the existing items.
        if (FileSelection.getInstance().files != null && FileSelection.getInstance().files.size() > 0) {
            String size = "(" + FileSelection.getInstance().files.size() + "/" + FileSelection.getInstance().maxCount + ")";
            currentSize = getSelectedSize();
            mTxtSize.setText(getString(R.string.already_select, FileSizeUtils.formatSize(currentSize)));
            mTxtConfirm.setText(getString(R.string.file_select_res, size));
        } else {
            String size = "(0/" + FileSelection.getInstance().maxCount + ")";
            mTxtConfirm.setText(getString(R.string.file_select_res, size));
            mTxtSize.setText(getString(R.string.already_select, FileSizeUtils.formatSize(currentSize)));
        }
        // Confirm clicks are routed to this activity's onClick.
        mTxtConfirm.setOnClickListener(this);
        // The common-files tab is opened first, matching the tab bar's initial position.
        showTab(0);
        openIndex = 0;
        // Only the left button acts here: it closes the picker without setting a result.
        mTitleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    /**
     * Hides every fragment that already exists, so after the commit only the tab added or shown by
     * showTab is visible.
     */
    public final void hideFragments(FragmentTransaction transaction) {
        if (commonFragment != null) {
            transaction.hide(commonFragment);
        }
        if (allFragment != null) {
            transaction.hide(allFragment);
        }
    }

    public final void showTab(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                // The first visit adds the fragment and registers this activity as its update
                // listener; later visits just show it again, so its list state is kept.
                if (commonFragment == null) {

                    commonFragment = FileCommonFragment.newInstance();
                    commonFragment.setOnUpdateDataListener(this);
                    transaction.add(R.id.fl_content, commonFragment);
                } else {
                    transaction.show(commonFragment);
                }
                break;
            case 1:
                if (allFragment == null) {
                    allFragment = AllFileFragment.newInstance();
                    allFragment.setOnUpdateDataListener(this);
                    transaction.add(R.id.fl_content, allFragment);
                } else {
                    transaction.show(allFragment);
                }
                break;
            // Any other position leaves both fragments hidden.
            default:
                break;
        }
        // The commit runs synchronously, so the fragment is attached before showTab returns, and
        // it does not throw if the activity state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onPositionChanged(long mPosition) {
        // The argument is treated as a signed byte delta; for example, 1024 bytes selected plus a
        // delta of -1024 gives 0.
        currentSize = currentSize + mPosition;
        mTxtSize.setText(getString(R.string.already_select, FileSizeUtils.formatSize(currentSize)));
        // The count is read fresh from FileSelection, so it reflects whatever the fragment has
        // just changed there.
        String size = "(" + FileSelection.getInstance().files.size() + "/" + FileSelection.getInstance().maxCount + ")";
        mTxtConfirm.setText(getString(R.string.file_select_res, size));
    }

    public final long getSelectedSize() {
        long total = 0L;
        // Prefers the stored size string as a byte count and falls back to the on-disk length of
        // the path; items with neither are skipped. For example, sizes "100" and "" (with a
        // 50-byte file at its path) sum to 150.
        for (FileItem d : FileSelection.getInstance().files) {
            if (TextUtils.isEmpty(d.getSize())) {
                if (TextUtils.isEmpty(d.getPath())) {
                    continue;
                }
                File file = new File(d.getPath());
                total += file.length();
            } else {
                total += Long.parseLong(d.getSize());
            }
        }
        return total;
    }


    /**
     * These activity-level title-bar callbacks delegate to the shared TitleBarDefaults handlers.
     */
    @Override
    public void onLeftClick(View view) {
        TitleBarDefaults.onLeftClick(this, view);
    }

    @Override
    public void onRightClick(View view) {
        TitleBarDefaults.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarDefaults.onTitleClick(this, view);
    }


    @Override
    @SingleClick
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm view is handled; any other id falls through and does nothing.
            case R.id.tv_confirm:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
