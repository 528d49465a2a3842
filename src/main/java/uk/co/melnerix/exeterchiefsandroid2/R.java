package uk.co.melnerix.exeterchiefsandroid2;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_check_off=0x7f020000;
        public static final int btn_check_on=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon2=0x7f020003;
        public static final int location=0x7f020004;
        public static final int not_found=0x7f020005;
        public static final int pushpin=0x7f020006;
        public static final int rficon=0x7f020007;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int spinnertextview=0x7f030001;
        public static final int testtext=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
        public static final int unknown=0x7f040002;
        public static final int parse_successful=0x7f040003;
        public static final int parse_failed=0x7f040004;
        public static final int network_request_failed=0x7f040005;
        public static final int email_to=0x7f040006;
        public static final int email_cc=0x7f040007;
        public static final int email_subject=0x7f040008;
        public static final int email_send=0x7f040009;
        public static final int email_cancel=0x7f04000a;
        public static final int loading=0x7f04000b;
        public static final int low_memory_warning=0x7f04000c;
        public static final int send_mail=0x7f04000d;
        public static final int version_not_found=0x7f04000e;
        public static final int map_api_key=0x7f04000f;
    }
    public static final class id {
        public static final int TextView01=0x7f050000;
    }
}
