/*
 * Opens ContractListActivity when clicked, passing the adapter's activity, index 0, the captured
 * file list and an empty second list.
 */
package com.seltarel.oa.ui.function.adapter

import android.view.View
import aop.SingleClick
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.ui.function.activity.ContractListActivity

class FileListClickListener(
    private val adapter: MultipleRvAdapter,
    private val fileList: ArrayList<ImageOrFileList>
) : View.OnClickListener {

    @SingleClick
    override fun onClick(p0: View?) {
        adapter.activity?.let {
            ContractListActivity.launch(it, 0, fileList, ArrayList())
        }
    }
}
