package com.wellevel.liveweb.share_zctrl;

public final class R {
    public static final class drawable {
        public static final int jallanor_zd=0x7f020027;
        public static final int jallanor_zdd=0x7f020028;
        public static final int jallanor_zddf=0x7f020029;
        public static final int jallanor_zdn=0x7f02002a;
        public static final int jallanor_zdp=0x7f02002b;
        public static final int jallanor_zds=0x7f02002c;
        public static final int jallanor_zu=0x7f02002d;
        public static final int jallanor_zud=0x7f02002e;
        public static final int jallanor_zudf=0x7f02002f;
        public static final int jallanor_zun=0x7f020030;
        public static final int jallanor_zup=0x7f020031;
        public static final int jallanor_zus=0x7f020032;
    }
    public static final class id {
        public static final int k_ex=0x7f0b0036;
        public static final int k_in=0x7f0b0037;
    }
    public static final class layout {
        public static final int k_controls=0x7f030009;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int hello=0x7f070000;
    }
}
