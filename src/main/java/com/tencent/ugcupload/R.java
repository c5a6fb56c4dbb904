package com.tencent.ugcupload;

/**
 * @brief access to resources.
 */
public final class R {
    public static final class layout {
        public static final int activity_log = 2131492933;
        public static final int dialog_log = 2131493103;
        public static final int item_log = 2131493206;
    }

    public static final class id {
        public static final int backId = 2131361966;
        public static final int item_list = 2131362515;
        public static final int noId = 2131363051;
        public static final int pathId = 2131363126;
        public static final int titleId = 2131363495;
        public static final int titleLayoutId = 2131363496;
        public static final int yesId = 2131364216;
    }

    public static final class drawable {
        public static final int ic_keyboard_arrow_left_white_36dp = 2131231482;
        public static final int ic_share_black_24dp = 2131231609;
    }

    public static final class string {
        public static final int app_name = 2131820689;
        public static final int dialog_title = 2131820936;
        public static final int no = 2131821118;
        public static final int yes = 2131821387;
    }

    public static final class color {
        public static final int burlywood = 2131099738;
        public static final int translucent_background = 2131100036;
    }
}
