// Stand-in for Tencent Mars' AppLogic (com.tencent.mars.app.AppLogic):
// only the AccountInfo holder the app fills in and passes on.
package com.tencent.mars.app;

public class AppLogic {

    private AppLogic() {
    }

    public static class AccountInfo {
        public long uin;
        public String userName;

        /** Takes an int because the Kotlin caller passes an Int user id (no widening to long). */
        public AccountInfo(int uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }
}
