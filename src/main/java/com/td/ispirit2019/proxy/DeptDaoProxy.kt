/*
 * Reads departments through DaoManager and, in group mode, narrows the keyword and parent-id
 * lookups to departments listed in a stored release-scope string. Both list lookups return a new
 * empty list when DaoManager returns nothing, and only they pass through filterDept.
 * getDeptByDeptId returns the single record unfiltered.
 */
package com.td.ispirit2019.proxy

import com.td.core.ext.getMMKVInt
import com.td.core.ext.getMMKVString
import com.td.core.util.ArrayUtil
import com.td.core.util.StringUtil
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Dept

class DeptDaoProxy {
    companion object {
        /**
         * getInstant below returns this same lazily built instance and is exposed to Java under
         * the name instance.
         */
        val instant: DeptDaoProxy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DeptDaoProxy()
        }

        /** For the callers that write getInstant(). */
        @JvmName("instance")
        fun getInstant(): DeptDaoProxy = instant
    }

    fun getDeptsByParentId(parentId: Int): List<Dept> {
        val deptList = DaoManager.getInstance().getDeptsByParentId(parentId)
        // An empty lookup returns a new ArrayList before any filtering.
        return if (ArrayUtil.isEmpty(deptList)) ArrayList() else filterDept(deptList)
    }

    fun getDeptByDeptId(deptId: Int): Dept? {
        return DaoManager.getInstance().getDeptById(deptId)
    }

    fun getDeptsByKeyword(key: String): List<Dept> {
        val depts = DaoManager.getInstance().getDeptsByKeyWord(key)
        return if (ArrayUtil.isEmpty(depts)) {
            ArrayList()
        } else filterDept(depts)
    }


    /**
     * 部门信息规则，这里有两个模式的规则。
     */
    private fun filterDept(deptList: List<Dept>): List<Dept> {
        // 如果移动办公不是集团版本，不需要处理发布范围
        return if (1 == getMMKVInt("myoa_is_group")) {
            // Only a stored value of exactly 1 selects group mode; any other value returns the
            // list as DaoManager gave it.
            groupVersion(deptList)
        } else deptList
    }

    /**
     * 集团版本需要根据发布范围过滤数据
     */
    private fun groupVersion(deptList: List<Dept>): List<Dept> {
        // 获取发布范围串
        val deptIdStrAll = getMMKVString("dept_id_str_all")
        val result: MutableList<Dept> = ArrayList()
        // 循环判断当前数据是否在发布范围内
        for (dept in deptList) {
            // A department is kept when StringUtil.checkExist finds its dept_id in the scope
            // string, so the result keeps the input order.
            if (StringUtil.checkExist(deptIdStrAll, dept.dept_id)) {
                result.add(dept)
            }
        }
        return result
    }


}
