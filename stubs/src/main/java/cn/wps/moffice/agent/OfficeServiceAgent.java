// Stand-in for the WPS Office AIDL interface cn.wps.moffice.agent.OfficeServiceAgent, the agent a
// third-party app exports for WPS (named to WPS by the open-intent extra "agentClassName"). The
// SDK only extends its Stub (wps/agent/OfficeServiceAgentImpl) and calls none of its members, so
// the stand-in declares none.
package cn.wps.moffice.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OfficeServiceAgent extends IInterface {

    abstract class Stub extends Binder implements OfficeServiceAgent {
        private static final String DESCRIPTOR = "cn.wps.moffice.agent.OfficeServiceAgent";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeServiceAgent asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeServiceAgent ? (OfficeServiceAgent) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
