/*
 * Lets the user pick departments from the full list held by DaoManager and returns them to the
 * caller as a JSON array. The launching intent supplies a multiple flag and a comma-separated
 * string of department ids to pre-check. The isCheck flag on each Dept in deptList is state shared
 * by the adapter, the select-all button and the OK button, which all read or write it. In single
 * mode a row tap returns that one department at once; in multiple mode taps toggle rows and the OK
 * button returns every checked one. Either way the result extra holds objects with deptId and
 * deptName.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Dept
import com.td.ispirit2019.view.adapter.ChooseDeptAdapter
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_choose_dept.*

class ChooseDeptActivity : BaseWaterMarkActivity(), ChooseDeptAdapter.deptClick {

    private var mAdapter: ChooseDeptAdapter? = null
    private var multiple = false
    private var deptList = arrayListOf<Dept>()
    // Tracks the select-all toggle state; it is not recomputed when individual rows are toggled.
    private var checkAll = false

    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_dept)
        deptList.addAll(DaoManager.getInstance().allDepts)
        multiple = intent.getBooleanExtra("multiple", false)
        // Pre-select the departments passed in as a comma-separated id list
        val chooseDepts = intent.getStringExtra("chooseDept").split(",")
        for (chooseDept in chooseDepts) {
            // Empty pieces are skipped so toInt never sees one; for example "3,,5" checks
            // departments 3 and 5.
            if (chooseDept.isEmpty()) {
                continue
            }
            for (dept in deptList) {
                if (chooseDept.toInt() == dept.dept_id) {
                    dept.isCheck = true
                }
            }
        }
        chooseAll.setOnClickListener {
            if (checkAll) {
                for (dept in deptList) {
                    dept.isCheck = false
                }
                dept_check.setImageResource(R.mipmap.choose_user_unselect)
                checkAll = false
            } else {
                for (dept in deptList) {
                    dept.isCheck = true
                }
                checkAll = true
                dept_check.setImageResource(R.mipmap.select_icon)
            }
            mAdapter?.notifyDataSetChanged()
        }
        mAdapter = ChooseDeptAdapter(deptList, this, this)
        choose_all_dept.layoutManager = LinearLayoutManager(this)
        choose_all_dept.adapter = mAdapter
        choose_dept_back.setOnClickListener { finish() }
        choose_dept_ok.setOnClickListener {
            val resultArray = JSONArray()
            for (dept in deptList) {
                if (dept.isCheck) {
                    val jsonObject = JSONObject()
                    jsonObject["deptId"] = dept.dept_id
                    jsonObject["deptName"] = dept.dept_name
                    resultArray.add(jsonObject)
                }
            }
            // Only checked departments are sent, so with none checked the result is an empty JSON
            // array.
            val intent = Intent()
            intent.putExtra("result", resultArray.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // The position indexes deptList directly. In multiple mode only that row is toggled and
    // redrawn; otherwise the tapped department is returned alone, even if others were pre-checked.
    override fun onclick(regionView: View?, position: Int) {
        if (multiple) {
            deptList[position].isCheck = !deptList[position].isCheck
            mAdapter?.notifyItemChanged(position)
        } else {
            val intent = Intent()
            val jsonObject = JSONObject()
            jsonObject["deptId"] = deptList[position].dept_id
            jsonObject["deptName"] = deptList[position].dept_name
            // This local array shadows the deptList field only within this branch.
            val deptList = JSONArray()
            deptList.add(jsonObject)
            intent.putExtra("result", deptList.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
