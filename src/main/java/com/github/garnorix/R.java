package com.github.garnorix;

public final class R {
    public static final class dimen {
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
    }
    public static final class id {
        public static final int buttonCrop=0x7f0c0002;
        public static final int buttonPick=0x7f0c0001;
        public static final int imageViewCrop=0x7f0c0003;
        public static final int linearLayout=0x7f0c0000;
        public static final int menu_settings=0x7f0c0038;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int activity_main=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int crop=0x7f070005;
        public static final int info=0x7f070002;
        public static final int menu_settings=0x7f070001;
        public static final int pick=0x7f070004;
        public static final int title_activity_main=0x7f070003;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
    }
}
