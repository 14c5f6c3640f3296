package com.belrevex.pet;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int splash=0x7f020001;
    }
    public static final class id {
        public static final int dialog=0x7f050000;
        public static final int dialognum=0x7f050003;
        public static final int num=0x7f050004;
        public static final int paycode=0x7f050002;
        public static final int textView1=0x7f050001;
    }
    public static final class layout {
        public static final int dialog=0x7f030000;
        public static final int dialognum=0x7f030001;
        public static final int entry=0x7f030002;
        public static final int splash=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int errcode_cancel=0x7f040002;
        public static final int errcode_deny=0x7f040003;
        public static final int errcode_success=0x7f040001;
        public static final int errcode_unknown=0x7f040004;
    }
}
