/*
 * Subclasses JCommonService with no overrides, so all behaviour comes from the base service.
 */
package com.td.push.jiguan

import cn.jpush.android.service.JCommonService

class JPushService : JCommonService() {
}
