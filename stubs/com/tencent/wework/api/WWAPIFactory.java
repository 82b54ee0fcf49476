// Stand-in for the WeWork (企业微信) open SDK's WWAPIFactory (the SDK is not served). The API it makes keeps
// the registered schema; messages go to the WeWork app only through the real SDK's protocol, which this
// build lacks, so sending answers false (not sent) and no response is reported.
package com.tencent.wework.api;

import android.content.Context;

import com.tencent.wework.api.model.BaseMessage;

public class WWAPIFactory {

    public static IWWAPI createWWAPI(Context context) {
        return new StandInApi();
    }

    private static final class StandInApi implements IWWAPI {

        private String schema;

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return true;
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            return sendMessage(message, null);
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            android.util.Log.w("WWAPI", "WeWork SDK not in this build; message not sent");
            return false;
        }
    }
}
