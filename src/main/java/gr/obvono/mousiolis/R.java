package gr.obvono.mousiolis;

public final class R {
    public static final class array {
        public static final int bundled_in_assets=0x7f060000;
        public static final int bundled_in_lib=0x7f060001;
        public static final int bundled_libs=0x7f060002;
        public static final int qt_libs=0x7f060003;
        public static final int qt_sources=0x7f060004;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int margin_huge=0x7f070000;
        public static final int margin_large=0x7f070001;
        public static final int margin_medium=0x7f070002;
        public static final int margin_small=0x7f070003;
        public static final int margin_tiny=0x7f070004;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int icon_small=0x7f020001;
    }
    public static final class layout {
        public static final int splash=0x7f030000;
    }
    public static final class string {
        public static final int Fertile=0x7f040003;
        public static final int FertilePossible=0x7f040004;
        public static final int Ovulation=0x7f040005;
        public static final int app_name=0x7f040006;
        public static final int fatal_error_msg=0x7f040000;
        public static final int ministro_needed_msg=0x7f040001;
        public static final int ministro_not_found_msg=0x7f040002;
    }
    public static final class style {
        public static final int Theme_Base=0x7f050001;
        public static final int Theme_Sample=0x7f050002;
        public static final int Widget=0x7f050003;
        public static final int Widget_SampleOutput=0x7f050000;
    }
}
