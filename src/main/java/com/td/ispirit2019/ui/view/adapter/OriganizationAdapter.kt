/*
 * Shows a flat list of Origanization records in a RecyclerView as three kinds of row: company
 * header, department and user. getItemViewType maps each record's type string to a view-type int.
 * onCreateViewHolder inflates the matching layout and holder for that int, and onBindViewHolder
 * casts the holder back by the same int and fills it. Department rows pass their list position to
 * deptClick, and user rows pass the record's userId to userClick. The adapter only reads each
 * record's fold flag and never changes origanizationList itself.
 */
package com.td.ispirit2019.ui.view.adapter

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.ui.util.ViewUtil

class OriganizationAdapter(var origanizationList: List<Origanization>, val context: Context, private val deptClick:(deptIndex: Int)->Unit,private val userClick:(userId: Int)->Unit) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These three ints are the only link between getItemViewType and the two create and bind
     * methods, so all three methods must use the same values.
     */
    private var COMPANY_VIEWTYPE = 0
    private val DEPT_VIEWTYPE = 1
    private val USER_VIEWTYPE = 2



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            DEPT_VIEWTYPE -> {
                var view = LayoutInflater.from(context).inflate(R.layout.item_origanization_dept,parent,false)
                DeptViewHolder(view,deptClick)
            }

            USER_VIEWTYPE -> {
                var view = LayoutInflater.from(context).inflate(R.layout.item_origanization_user,parent,false)
                UserViewHolder(view,userClick)
            }
            COMPANY_VIEWTYPE -> {
                var view = LayoutInflater.from(context).inflate(R.layout.item_origanization_company,parent,false)
                CompanyViewHolder(view)
            }
            else -> null!!
        }
    }

    override fun getItemCount(): Int {
        return origanizationList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is worked out again from the record, so the cast below matches the holder that
        // onCreateViewHolder built for this view type.
        var viewType = getItemViewType(position)
        when(viewType){

            DEPT_VIEWTYPE -> {
                var deptViewHolder = holder as DeptViewHolder
                // The department is identified by its adapter position at bind time, not by an id,
                // so deptClick receives the index of the row as it was last bound.
                deptViewHolder.bindData(origanizationList[position],position)
            }

            USER_VIEWTYPE -> {
                var userViewHolder = holder as UserViewHolder
                userViewHolder.bindData(origanizationList[position])
            }

            COMPANY_VIEWTYPE -> {
                var companyviewHolder = holder as CompanyViewHolder
                companyviewHolder.setCompanyName(origanizationList[position].companyName)
            }

        }

    }



    /**
     * Any type other than "company" or "dept", including an empty or unexpected string, becomes a
     * user row; for example "dept" gives 1 and "staff" gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        val itemType = origanizationList[position].type
        return when(itemType) {
            "company" -> COMPANY_VIEWTYPE
            "dept" -> DEPT_VIEWTYPE
            else -> USER_VIEWTYPE
        }
    }

    inner class DeptViewHolder(itemview: View,private val deptClick:(deptIndex: Int)->Unit) :RecyclerView.ViewHolder(itemview){
        fun bindData(origanization: Origanization, deptIndex: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.origanization_dept_name).setText(origanization.deptName)
            itemView.findViewById<AppCompatTextView>(R.id.origanization_dept_online_num).setText(origanization.onlineNum.toString())
            // The total follows the online count with a leading slash, so onlineNum 3 and
            // allUserNum 10 appear as "3" and "/10".
            itemView.findViewById<AppCompatTextView>(R.id.organization_dept_all_num).setText("/"+origanization.allUserNum)
            // The listener is set again on every bind, so a recycled row reports its current index
            // rather than the one it had before.
            itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setOnClickListener {
                deptClick(deptIndex)
            }
            if(origanization.fold) {
                itemView.findViewById<AppCompatImageView>(R.id.origanization_fold).setImageResource(R.mipmap.origanization_fold)
            }else {
                itemView.findViewById<AppCompatImageView>(R.id.origanization_fold).setImageResource(R.mipmap.origanization_unfold)
            }
            // Both branches set a colour because a recycled row would otherwise keep the previous
            // department's background.
            if(origanization.isChildDept) {
                itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setBackgroundColor(Color.parseColor("#f9faff"))
            }else {
                itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setBackgroundColor(Color.WHITE)
            }
        }

    }

    class UserViewHolder(private val userItemView: View,val userClick: (userId: Int) -> Unit) :RecyclerView.ViewHolder(userItemView){

        fun bindData(origanization: Origanization) {
            userItemView.findViewById<AppCompatTextView>(R.id.origanization_user_name).setText(origanization.userName)

            userItemView.findViewById<AppCompatTextView>(R.id.origanization_user_role).setText(origanization.roleName)
            // As with departments, the listener is replaced on each bind so it captures this
            // record's userId.
            userItemView.findViewById<ConstraintLayout>(R.id.origanization_user).setOnClickListener {
                userClick(origanization.userId)
            }
            // Offline users get a dimmed avatar
            val avatarAlpha = if (DataManager.allOnlineUserId.contains(origanization.userId)) 1.0f else 0.3f
            // Both alpha values are set explicitly so a recycled avatar does not keep the previous
            // user's dimming. Online state is read from DataManager.allOnlineUserId only when the
            // row binds, so later changes show up only after a rebind.
            userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setAlpha(avatarAlpha)

            val avatarUrl = origanization.avatar
            ViewUtil.showAvatar(avatarUrl,userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar),origanization.userSex.toString(),origanization.avatarTime.toInt())

        }

    }

    class CompanyViewHolder(itemview: View) :RecyclerView.ViewHolder(itemview){
        fun setCompanyName(companyName: String) {
            itemView.findViewById<AppCompatTextView>(R.id.origanization_company_name).setText(companyName)
        }
    }
}
