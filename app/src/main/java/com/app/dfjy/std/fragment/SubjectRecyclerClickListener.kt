/*
 * Implements the download click callback of PreviousExamAdapter with an empty body, so clicks do
 * nothing.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.adapter.PreviousExamAdapter
import com.app.dfjy.std.bean.PreviousExamsBean

class SubjectRecyclerClickListener : PreviousExamAdapter.DownClickListener{
    override fun onClick(item: PreviousExamsBean.Data.Records?, position: Int) {

    }
}
