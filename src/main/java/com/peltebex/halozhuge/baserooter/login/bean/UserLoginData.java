/*
 * Serializable login result that bundles tokens, the UserBean profile, a list of ShopBean stores,
 * a CRM block, per-app permission flags, invitation data and push tag and alias strings. Nested
 * beans mirror the nesting of the data and carry no logic.
 */
package com.peltebex.halozhuge.baserooter.login.bean;

import java.io.Serializable;
import java.util.List;

public class UserLoginData implements Serializable {
    public String bear_token;
    public String token;
    /**
     * Read through BaseLoginBean.getUserLoginData() by JPushManager whenever the session is logged
     * in.
     */
    public UserBean user;
    /**
     * One ShopBean per store returned with the login; may be empty.
     */
    public List<ShopBean> shop;
    public CrmBean crm;
    public AppAuthBean app_auth;
    public InvitationBean invitation;
    public String status;
    public String up_token;
    public String push_tags;
    public String push_alias;

    public static class CrmBean implements Serializable {
        public String token;
        public UserData user;
        public String status;

        /**
         * UserData, QrCode and QrInfo are non-static inner classes, so each instance holds a
         * reference to its enclosing object and cannot be created without one, unlike the static
         * nested beans below.
         */
        public class UserData implements Serializable {
            public String id;
            public String user_type;
            public String name;
            public String type;
            public int province;
            public int city;
            public String dingtalk_user_id;
            public QrCode qr_code;
            public String region_name;
            public QrInfo qr_info;

            public class QrCode implements Serializable {
                public String type;
                public String url;
                public String title;

            }

            /**
             * Declares no fields, so it carries no data.
             */
            public class QrInfo implements Serializable {


            }
        }

    }

    public static class InvitationBean implements Serializable {
        public String auth;
        public String up_token;
    }

    public static class AppAuthBean implements Serializable {
        public SimaBean sima;
        public ZhugeBean zhuge;

        /**
         * Flags are kept as strings, not booleans, so callers compare text values.
         */
        public static class SimaBean implements Serializable {
            public String is_department_leader;
        }

        public static class ZhugeBean implements Serializable {
            public String order;
            public String group_all;
        }
    }
}
