/*
 * Builds the home screen's list of frequently used apps. getHomeUsedApp splits the configured app
 * string into a set of ids. When the app table is empty, it first seeds it with eight built-in
 * system apps. It then returns the stored app-click records whose appId is in that set.
 * addHomeAppClicks writes one record through the same DaoManager update call that the seeding
 * uses.
 */
package com.td.ispirit2019.proxy

import android.text.TextUtils
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.HomeAppEntity

class HomeAppDaoProxy {
    companion object {
        val instant: HomeAppDaoProxy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            HomeAppDaoProxy()
        }
    }

    /**
     * 获取后台配置的 常用应用
     */
    fun getHomeUsedApp(myAppList: String): List<HomeAppEntity> {
        // An empty configuration returns an empty list without touching the database or seeding
        // defaults.
        if (TextUtils.isEmpty(myAppList)) {
            return ArrayList()
        }
        // Groups are split on | and then on commas, so "email|news,diary" yields the ids email,
        // news and diary. The set drops repeats, and an empty piece such as the one in "a||b" is
        // added as the id "".
        val clientAppList = myAppList.split("|")

        //所有配置的应用ID，按 | 和 , 拆分
        val configUsedAppIds: MutableSet<String> = LinkedHashSet()
        for (item in clientAppList) {
            val appIds = item.split(",")
            for (id in appIds) {
                configUsedAppIds.add(id)
            }
        }
        // 只有当全部应用表为空时，再进行初始化
        val allHomeApp = DaoManager.getInstance().allHomeApp
        // Seeding only runs when the table is null or empty, so a table that already has entries
        // is left as it is.
        if (allHomeApp == null || allHomeApp.size == 0) {
            val defaultHomeApp = initDefaultUsedApp()
            for (homeAppEntity in defaultHomeApp) {
                DaoManager.getInstance().updateHomeAppClicks(homeAppEntity)
            }
        }
        // 从表中取出所有常用APP
        val allUsedApps = DaoManager.getInstance().homeAppClicks
        // The filter keeps DaoManager's order and drops records whose appId is not configured. If
        // homeAppClicks returns null, the safe call yields null and !! throws a
        // NullPointerException.
        return allUsedApps?.filter { it.appId in configUsedAppIds }!!
    }


    /**
     * 用户主动点击应用
     */
    public fun addHomeAppClicks(homeAppEntity: HomeAppEntity) {
        // Passes the entity straight to DaoManager, the same call used to seed the defaults.
        DaoManager.getInstance().updateHomeAppClicks(homeAppEntity)
    }

    /**
     * 初始化默认常用应用
     */
    private fun initDefaultUsedApp(): ArrayList<HomeAppEntity> {
        // Every default is a system app whose appId matches the last segment of its /pda/ URL, for
        // example "calendar" and "/pda/calendar".
        val defapultList = ArrayList<HomeAppEntity>()

        val email = HomeAppEntity()
        email.appName = "电子邮件"
        email.appType = "system"
        email.appUrl = "/pda/email"
        email.appIcon = R.mipmap.email
        email.appId = "email"
        defapultList.add(email)

        val notify = HomeAppEntity()
        notify.appName = "公告通知"
        notify.appType = "system"
        notify.appUrl = "/pda/notify"
        notify.appIcon = R.mipmap.notify
        notify.appId = "notify"
        defapultList.add(notify)

        val news = HomeAppEntity()
        news.appName = "内部新闻"
        news.appType = "system"
        news.appUrl = "/pda/news"
        news.appIcon = R.mipmap.news
        news.appId = "news"
        defapultList.add(news)

        val diary = HomeAppEntity()
        diary.appName = "工作日志"
        diary.appType = "system"
        diary.appUrl = "/pda/diary"
        diary.appIcon = R.mipmap.diary
        diary.appId = "diary"
        defapultList.add(diary)

        val approve_center = HomeAppEntity()
        approve_center.appName = "流程中心"
        approve_center.appType = "system"
        approve_center.appUrl = "/pda/approve_center"
        approve_center.appIcon = R.mipmap.email
        approve_center.appId = "approve_center"
        defapultList.add(approve_center)

        val public_folder = HomeAppEntity()
        public_folder.appName = "公共文件柜"
        public_folder.appType = "system"
        public_folder.appUrl = "/pda/public_folder"
        public_folder.appIcon = R.mipmap.public_folder
        public_folder.appId = "public_folder"
        defapultList.add(public_folder)

        val calendar = HomeAppEntity()
        calendar.appName = "日程安排"
        calendar.appType = "system"
        calendar.appUrl = "/pda/calendar"
        calendar.appIcon = R.mipmap.calendar
        calendar.appId = "calendar"
        defapultList.add(calendar)

        val mobile_attendance = HomeAppEntity()
        mobile_attendance.appName = "考勤打卡"
        mobile_attendance.appType = "system"
        mobile_attendance.appUrl = "/pda/mobile_attendance"
        mobile_attendance.appIcon = R.mipmap.mobile_attendance
        mobile_attendance.appId = "mobile_attendance"
        defapultList.add(mobile_attendance)

        return defapultList;
    }


}
