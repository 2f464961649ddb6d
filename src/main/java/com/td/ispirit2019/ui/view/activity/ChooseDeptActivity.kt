/*
 * Lets the user pick one or several departments and returns them to the caller as a JSON array
 * string in the "result" extra. At creation the shared deptList is filled either by walking the
 * company's department tree depth first or from the comma-separated ids in optionalDept. When
 * multiple is set, check states then come from the chooseDept extra. In single mode a row click
 * returns that department at once; in multiple mode the select-all box and the OK button work over
 * deptList, which the adapter displays.
 */
package com.td.ispirit2019.ui.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.td.core.ext.getMMKVString
import com.td.core.util.StringUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Dept
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.ui.view.adapter.ChooseDeptAdapter
import kotlinx.android.synthetic.main.activity_choose_dept.*

class ChooseDeptActivity : BaseWaterMarkActivity() {

    companion object {
        /**
         * Intent extra key whose value goes straight to the adapter; a missing extra becomes an
         * empty string.
         */
        const val DISPLAY_NOT_SELECTED = "displayNotSelected"
    }

    private var multiple = false
    private var deptList = arrayListOf<Dept>()
    private var mAdapter: ChooseDeptAdapter? = null
    private var checkAll = false

    override fun onStart() {
        super.onStart()
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    private fun deptClick(dept: Dept) {
        // A row click does nothing in multiple mode, where selection is finished with the OK
        // button instead.
        if (!multiple) {
            val intent = Intent()

            val obj = JSONObject()
            obj["deptId"] = dept.dept_id
            obj["deptName"] = dept.dept_name

            val arr = JSONArray()
            arr.add(obj)

            intent.putExtra("result", arr.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_dept)
        multiple = intent.getBooleanExtra("multiple", false)

        val selectedDept = intent.getStringExtra("chooseDept")
        val optionalDept = intent.getStringExtra("optionalDept")
        val displayNotSelectedDept = intent.getStringExtra(DISPLAY_NOT_SELECTED) ?: ""

        dept_check.setOnClickListener {
            // Select-all copies the checkbox state onto every department, then refreshes the
            // adapter so all rows redraw.
            deptList.forEach {
                it.isCheck = dept_check.isChecked
            }
            mAdapter?.notifyDataSetChanged()
        }
        if (TextUtils.isEmpty(optionalDept)) {
            getDept(0, DaoManager.getInstance().company.company_id)
        } else {
            // Each non-empty id is looked up in DataManager's department map, so "3,,7" looks up 3
            // and 7 and skips the empty item.
            optionalDept.split(",").forEach {
                if (!TextUtils.isEmpty(it)) {
                    // Unknown department ids are skipped
                    DataManager.getDeptStructs()[it.toInt()]?.let { dept -> deptList.add(dept) }
                }
            }
        }

        // StringUtil.checkExist decides whether a department's id appears in the chooseDept
        // string. In single mode every isCheck flag is cleared instead.
        if (multiple) {
            deptList.forEach {
                it.isCheck = StringUtil.checkExist(selectedDept, it.dept_id)
            }
        } else {
            deptList.forEach {
                it.isCheck = false
            }
        }

        mAdapter = ChooseDeptAdapter(deptList, { dept ->
            deptClick(dept)
        }, displayNotSelectedDept)

        choose_all_dept.layoutManager = LinearLayoutManager(this)
        choose_all_dept.adapter = mAdapter

        choose_dept_back.setOnClickListener {
            finish()
        }

        choose_dept_ok .setOnClickListener {
            // Only checked departments are returned. Unlike the single-click result, each entry
            // here also carries id.
            val result = arrayListOf<Dept>()
            deptList.forEach {
                if (it.isCheck) {
                    result.add(it)
                }
            }

            val intent = Intent()
            val arr = JSONArray()
            result.forEach {
                val obj  = JSONObject()
                obj["deptId"] = it.dept_id
                obj["deptName"] = it.dept_name
                obj["id"] = it.id
                arr.add(obj)
            }
            intent.putExtra("result", arr.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // Depth-first recursion that adds each child right after its parent, one level deeper. For
    // example, a top department gets level 0 and its children level 1, so the flat list reads as
    // an indented tree. The first call passes the company id as the parent.
    private fun getDept(rowLevel: Int, deptId: Int) {
        for (item in DeptDaoProxy.getInstant().getDeptsByParentId(deptId)) {
            item.level = rowLevel
            deptList.add(item)
            getDept(rowLevel + 1, item.dept_id)
        }
    }
}
