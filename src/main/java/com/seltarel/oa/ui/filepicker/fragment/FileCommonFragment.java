/*
 * Lists the documents the scanner finds and lets the user toggle them in and out of the
 * process-wide FileSelection. prepare builds the adapter over mDocuments before setupView
 * registers the observers and starts the scan, and onScanned refills the list and re-marks the
 * rows. Each toggle is published through the activity-scoped FileViewModel LiveData, which this
 * fragment also observes, so every observer re-marks its rows. The size change is reported to the
 * PositionListener as a signed value, and the scanner is released when the view is destroyed.
 */
package com.seltarel.oa.ui.filepicker.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.seltarel.oa.R;
import com.seltarel.oa.base.BaseMvpFragment;
import com.seltarel.oa.ui.filepicker.adapter.CommonFileAdapter;
import com.seltarel.oa.ui.function.livedata.FileViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.filepicker.DocumentScanner;
import app.filepicker.FileSelection;
import app.presenter.EmptyPresenter;
import app.progress.PositionListener;
import model.FileItem;

/**
 * The "common files" tab of the file picker: the documents DocumentScanner finds, toggled in the
 * shared FileSelection like AllFileFragment's rows.
 */
public class FileCommonFragment extends BaseMvpFragment<Object, EmptyPresenter> implements DocumentScanner.ScanListener {
    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    private final List<FileItem> mDocuments = new ArrayList<>();
    private CommonFileAdapter mAdapter;
    private PositionListener mOnUpdateDataListener;
    private MutableLiveData<FileItem> mutableLiveData;

    public static FileCommonFragment newInstance() {
        return new FileCommonFragment();
    }

    public void setOnUpdateDataListener(PositionListener onUpdateDataListener) {
        mOnUpdateDataListener = onUpdateDataListener;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_file_common;
    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public void prepare() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_common_file);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        mAdapter = new CommonFileAdapter(R.layout.item_common_file, mDocuments);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setupView(Bundle savedInstanceState) {
        // Scoped to the activity, so every fragment of the picker that uses this activity shares
        // one LiveData.
        mutableLiveData = ViewModelProviders.of(requireActivity()).get(FileViewModel.class).getMutableLiveData();
        // Observing with the view's lifecycle stops the callbacks once the view is destroyed.
        mutableLiveData.observe(getViewLifecycleOwner(), item -> markSelected());
        mAdapter.setOnItemClickListener((adapter, view, position) -> onFileItemClick(position));
        // Results come back through onScanned or onScanFailed on this listener.
        DocumentScanner.getInstance().loadDocuments(this);
    }

    @Override
    public void onScanned(List<FileItem> documents) {
        mDocuments.clear();
        mDocuments.addAll(documents);
        markSelected();
    }

    @Override
    public void onScanFailed() {
        mAdapter.notifyDataSetChanged();
    }

    /** Marks the rows whose entry in the shared selection is selected (the other tab may have changed it). */
    private void markSelected() {
        for (FileItem item : mDocuments) {
            int index = indexOfSelected(item);
            // A row is marked only when its path is in the shared list and that shared entry is
            // itself flagged selected; every other row is unmarked.
            item.setSelected(index >= 0 && FileSelection.getInstance().files.get(index).isSelected());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by path rather than by object, so an entry added elsewhere for the same file still
     * counts; returns the first matching index or -1.
     */
    private int indexOfSelected(FileItem item) {
        List<FileItem> files = FileSelection.getInstance().files;
        for (int i = 0; i < files.size(); i++) {
            if (TextUtils.equals(files.get(i).getPath(), item.getPath())) {
                return i;
            }
        }
        return -1;
    }

    private long sizeOf(FileItem item) {
        // Uses the recorded size when there is one, otherwise the file's length on disk; a
        // non-numeric recorded size makes parseLong throw.
        return TextUtils.isEmpty(item.getSize()) ? new File(item.getPath()).length() : Long.parseLong(item.getSize());
    }

    private void onFileItemClick(int position) {
        FileItem item = mDocuments.get(position);
        FileSelection selection = FileSelection.getInstance();
        // There are three outcomes: a file already in the selection is removed, a new file is
        // added while there is room, and at the limit the tap only shows a toast.
        int index = indexOfSelected(item);
        if (index >= 0) {
            selection.files.remove(index);
            item.setSelected(false);
            if (mOnUpdateDataListener != null) {
                mOnUpdateDataListener.onPositionChanged(-sizeOf(item));
            }
        } else if (selection.files.size() < selection.maxCount) {
            item.setSelected(true);
            selection.files.add(item);
            if (mOnUpdateDataListener != null) {
                mOnUpdateDataListener.onPositionChanged(sizeOf(item));
            }
        } else {
            ToastUtils.show(getString(R.string.file_select_max, selection.maxCount));
            return;
        }
        // Publishing the item makes every observer, this fragment included, run markSelected and
        // redraw its rows.
        mutableLiveData.setValue(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the loadDocuments call in setupView, which runs again if the view is
        // recreated.
        DocumentScanner.getInstance().release();
    }
}
